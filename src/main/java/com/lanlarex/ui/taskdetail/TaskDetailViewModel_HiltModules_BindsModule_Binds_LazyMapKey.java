package com.lanlarex.ui.taskdetail;

/**
 * A class to serve as a token for the map key.
 */
public final class TaskDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal TaskDetailViewModel's fully qualified class name, or the key lookup misses.
   */
  public static String lazyClassKeyName = "com.lanlarex.ui.taskdetail.TaskDetailViewModel";

  static TaskDetailViewModel keepFieldType;
}
