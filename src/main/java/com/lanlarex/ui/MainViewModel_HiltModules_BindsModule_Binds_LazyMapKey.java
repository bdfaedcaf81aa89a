/*
 * Gives MainViewModel's name as a string map key for the binds entry.
 */
package com.lanlarex.ui;

public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MainViewModel keepFieldType;

  public static String lazyClassKeyName = "com.lanlarex.ui.MainViewModel";
}
