/*
 * Holds the fully qualified class name that serves as the lazy map key of the BindsModule binding.
 */
package com.lanlarex.ui.taskrecord;

public final class TaskRecordViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lanlarex.ui.taskrecord.TaskRecordViewModel";

  static TaskRecordViewModel keepFieldType;
}
