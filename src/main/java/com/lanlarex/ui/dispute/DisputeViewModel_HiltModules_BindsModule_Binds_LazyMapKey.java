/*
 * Names DisputeViewModel for its lazy map key; the string must equal that class's fully qualified
 * name.
 */
package com.lanlarex.ui.dispute;

public final class DisputeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("rawtypes")
  static DisputeViewModel keepFieldType;

  @SuppressWarnings({
      "rawtypes",
      "unchecked"
  })
  public static String lazyClassKeyName = "com.lanlarex.ui.dispute.DisputeViewModel";
}
