/*
 * Holds CertificationViewModel's name as the string key for the binds map entry.
 */
package com.lanlarex.ui.certification;

public final class CertificationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static CertificationViewModel keepFieldType;

  public static String lazyClassKeyName = "com.lanlarex.ui.certification.CertificationViewModel";
}
