/*
 * Gives MainViewModel's name as a string map key for the boolean key entry.
 */
package com.lanlarex.ui;

public final class MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MainViewModel keepFieldType;

  public static String lazyClassKeyName = "com.lanlarex.ui.MainViewModel";
}
