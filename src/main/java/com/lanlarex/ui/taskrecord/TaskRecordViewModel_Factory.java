/*
 * Creates TaskRecordViewModel instances for Dagger: create stores a TaskRepository provider and a
 * Context provider, get asks both for a value and hands them to newInstance, and newInstance
 * simply calls the view model constructor.
 */
package com.lanlarex.ui.taskrecord;

import android.content.Context;

import com.lanlarex.data.repository.TaskRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TaskRecordViewModel_Factory implements Factory<TaskRecordViewModel> {
  private final Provider<TaskRepository> taskRepositoryProvider;

  private final Provider<Context> contextProvider;

  private TaskRecordViewModel_Factory(Provider<TaskRepository> taskRepositoryProvider,
      Provider<Context> contextProvider) {
    this.taskRepositoryProvider = taskRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public TaskRecordViewModel get() {
    // Both providers are queried on every call, so each get builds a new view model; the
    // repository goes first to match the constructor's parameter order.
    return newInstance(taskRepositoryProvider.get(), contextProvider.get());
  }

  public static TaskRecordViewModel_Factory create(
      Provider<TaskRepository> taskRepositoryProvider, Provider<Context> contextProvider) {
    return new TaskRecordViewModel_Factory(taskRepositoryProvider, contextProvider);
  }

  public static TaskRecordViewModel newInstance(TaskRepository taskRepository, Context context) {
    return new TaskRecordViewModel(taskRepository, context);
  }
}
