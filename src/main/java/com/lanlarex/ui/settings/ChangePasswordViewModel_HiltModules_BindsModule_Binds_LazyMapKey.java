package com.lanlarex.ui.settings;

/**
 * A class to serve as a token for the map key.
 */
public final class ChangePasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal ChangePasswordViewModel's fully qualified class name, or the key lookup misses.
   */
  public static String lazyClassKeyName = "com.lanlarex.ui.settings.ChangePasswordViewModel";

  static ChangePasswordViewModel keepFieldType;
}
