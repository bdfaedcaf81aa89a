/*
 * Holds MineViewModel's class name as a string key, plus a typed field that keeps that class
 * referenced.
 */
package com.lanlarex.ui.mine;

public final class MineViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lanlarex.ui.mine.MineViewModel";

  @SuppressWarnings("unused")
  static MineViewModel keepFieldType;
}
