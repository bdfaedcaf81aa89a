package com.lanlarex.ui.settings;

/**
 * A class to serve as a token for the map key.
 */
public final class BindPhoneViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal BindPhoneViewModel's fully qualified class name, or the key lookup misses.
   */
  public static String lazyClassKeyName = "com.lanlarex.ui.settings.BindPhoneViewModel";

  static BindPhoneViewModel keepFieldType;
}
