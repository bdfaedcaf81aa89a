/*
 * Holds PersonalHomeViewModel's class name as a string key, with a typed field that keeps that
 * class referenced.
 */
package com.lanlarex.ui.mine;

public final class PersonalHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lanlarex.ui.mine.PersonalHomeViewModel";

  @SuppressWarnings("unused")
  static PersonalHomeViewModel keepFieldType;
}
