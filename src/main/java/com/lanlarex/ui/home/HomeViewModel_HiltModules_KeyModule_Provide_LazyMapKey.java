/*
 * Names HomeViewModel for the marker map's lazy key; the string must match the class's qualified
 * name.
 */
package com.lanlarex.ui.home;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  @SuppressWarnings("rawtypes")
  static HomeViewModel keepFieldType;

  @SuppressWarnings({
      "rawtypes",
      "unchecked"
  })
  public static String lazyClassKeyName = "com.lanlarex.ui.home.HomeViewModel";
}
