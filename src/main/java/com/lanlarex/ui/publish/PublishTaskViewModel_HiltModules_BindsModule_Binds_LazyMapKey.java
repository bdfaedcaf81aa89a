/*
 * Holds PublishTaskViewModel's class name as a string key, with a typed field that keeps that
 * class referenced.
 */
package com.lanlarex.ui.publish;

public final class PublishTaskViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lanlarex.ui.publish.PublishTaskViewModel";

  @SuppressWarnings("unused")
  static PublishTaskViewModel keepFieldType;
}
