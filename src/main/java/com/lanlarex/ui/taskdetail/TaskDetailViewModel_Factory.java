/*
 * Builds TaskDetailViewModel instances for Dagger from a task repository, a credit repository and
 * a token manager. create captures the three providers once. Every get pulls one value from each
 * and forwards them to newInstance, which calls the constructor with the same argument order.
 */
package com.lanlarex.ui.taskdetail;

import com.lanlarex.data.local.TokenManager;
import com.lanlarex.data.repository.CreditRepository;
import com.lanlarex.data.repository.TaskRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TaskDetailViewModel_Factory implements Factory<TaskDetailViewModel> {
  private final Provider<TaskRepository> taskRepositoryProvider;

  private final Provider<CreditRepository> creditRepositoryProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  /**
   * Private so that create is the only way in, which keeps the provider order consistent with the
   * parameter list.
   */
  private TaskDetailViewModel_Factory(Provider<TaskRepository> taskRepositoryProvider,
      Provider<CreditRepository> creditRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.taskRepositoryProvider = taskRepositoryProvider;
    this.creditRepositoryProvider = creditRepositoryProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public TaskDetailViewModel get() {
    return newInstance(taskRepositoryProvider.get(), creditRepositoryProvider.get(), tokenManagerProvider.get());
  }

  public static TaskDetailViewModel_Factory create(
      Provider<TaskRepository> taskRepositoryProvider,
      Provider<CreditRepository> creditRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new TaskDetailViewModel_Factory(taskRepositoryProvider, creditRepositoryProvider, tokenManagerProvider);
  }

  /**
   * Static entry point that skips the providers, so callers can build the view model directly from
   * dependencies they already hold.
   */
  public static TaskDetailViewModel newInstance(TaskRepository taskRepository,
      CreditRepository creditRepository, TokenManager tokenManager) {
    return new TaskDetailViewModel(taskRepository, creditRepository, tokenManager);
  }
}
