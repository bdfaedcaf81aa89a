/*
 * Holds CustomerServiceViewModel's name as the string key for the boolean map entry.
 */
package com.lanlarex.ui.common;

public final class CustomerServiceViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static CustomerServiceViewModel keepFieldType;

  public static String lazyClassKeyName = "com.lanlarex.ui.common.CustomerServiceViewModel";
}
