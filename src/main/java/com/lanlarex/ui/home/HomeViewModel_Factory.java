/*
 * Builds HomeViewModel objects from four providers: task, notification and user repositories, plus
 * an Android Context. create() stores the providers. Each get() draws one value from each provider
 * and calls newInstance(), which invokes the constructor with the same four arguments in the same
 * order.
 */
package com.lanlarex.ui.home;

import android.content.Context;

import com.lanlarex.data.repository.NotificationRepository;
import com.lanlarex.data.repository.TaskRepository;
import com.lanlarex.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  // The four provider fields are fixed at construction and read only inside get().
  private final Provider<TaskRepository> taskRepositoryProvider;

  private final Provider<NotificationRepository> notificationRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<Context> contextProvider;

  // The constructor is private, so instances come only from create().
  private HomeViewModel_Factory(Provider<TaskRepository> taskRepositoryProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Context> contextProvider) {
    this.taskRepositoryProvider = taskRepositoryProvider;
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public HomeViewModel get() {
    // The providers are queried left to right on each call, so every get() builds a new view
    // model. If one provider throws, the providers after it are skipped and the constructor never
    // runs.
    return newInstance(taskRepositoryProvider.get(), notificationRepositoryProvider.get(), userRepositoryProvider.get(), contextProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<TaskRepository> taskRepositoryProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Context> contextProvider) {
    return new HomeViewModel_Factory(taskRepositoryProvider, notificationRepositoryProvider, userRepositoryProvider, contextProvider);
  }

  // The parameters are in constructor order. All four types differ, so an argument in the wrong
  // position fails to compile rather than silently swapping values.
  public static HomeViewModel newInstance(TaskRepository taskRepository,
      NotificationRepository notificationRepository, UserRepository userRepository,
      Context context) {
    return new HomeViewModel(taskRepository, notificationRepository, userRepository, context);
  }
}
