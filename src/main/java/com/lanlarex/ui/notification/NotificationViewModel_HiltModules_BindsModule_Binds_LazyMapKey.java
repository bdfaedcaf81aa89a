/*
 * Holds NotificationViewModel's class name as a string key, with a typed field that keeps that
 * class referenced.
 */
package com.lanlarex.ui.notification;

public final class NotificationViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lanlarex.ui.notification.NotificationViewModel";

  @SuppressWarnings("unused")
  static NotificationViewModel keepFieldType;
}
