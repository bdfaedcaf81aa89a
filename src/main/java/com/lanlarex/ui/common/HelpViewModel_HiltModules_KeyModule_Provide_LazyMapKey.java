/*
 * Holds HelpViewModel's name as the string key for the boolean entry.
 */
package com.lanlarex.ui.common;

public final class HelpViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static HelpViewModel keepFieldType;

  public static String lazyClassKeyName = "com.lanlarex.ui.common.HelpViewModel";
}
