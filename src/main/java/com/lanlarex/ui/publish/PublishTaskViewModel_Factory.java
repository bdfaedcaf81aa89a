/*
 * Builds PublishTaskViewModel instances for Dagger from five dependencies: the task, credit,
 * wallet and user repositories plus an Android Context. create stores one provider for each, and
 * each get call reads all five and passes them to newInstance, which calls the constructor. The
 * factory keeps no instance, so every get returns a new view model, and any sharing of
 * repositories comes only from the providers.
 */
package com.lanlarex.ui.publish;

import android.content.Context;

import com.lanlarex.data.repository.CreditRepository;
import com.lanlarex.data.repository.TaskRepository;
import com.lanlarex.data.repository.UserRepository;
import com.lanlarex.data.repository.WalletRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PublishTaskViewModel_Factory implements Factory<PublishTaskViewModel> {
  // One provider for each constructor parameter, held in the constructor's parameter order.
  private final Provider<TaskRepository> taskRepositoryProvider;

  private final Provider<CreditRepository> creditRepositoryProvider;

  private final Provider<WalletRepository> walletRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<Context> contextProvider;

  private PublishTaskViewModel_Factory(Provider<TaskRepository> taskRepositoryProvider,
      Provider<CreditRepository> creditRepositoryProvider,
      Provider<WalletRepository> walletRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Context> contextProvider) {
    this.taskRepositoryProvider = taskRepositoryProvider;
    this.creditRepositoryProvider = creditRepositoryProvider;
    this.walletRepositoryProvider = walletRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PublishTaskViewModel get() {
    // The argument order must match the constructor's parameter order (task, credit, wallet, user,
    // context). Each get reads all five providers, even when the previous view model is still
    // alive.
    return newInstance(taskRepositoryProvider.get(), creditRepositoryProvider.get(), walletRepositoryProvider.get(), userRepositoryProvider.get(), contextProvider.get());
  }

  public static PublishTaskViewModel_Factory create(
      Provider<TaskRepository> taskRepositoryProvider,
      Provider<CreditRepository> creditRepositoryProvider,
      Provider<WalletRepository> walletRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Context> contextProvider) {
    return new PublishTaskViewModel_Factory(taskRepositoryProvider, creditRepositoryProvider, walletRepositoryProvider, userRepositoryProvider, contextProvider);
  }

  // Each parameter has a distinct type, so putting the arguments in the wrong order fails at
  // compile time rather than wiring the wrong dependency.
  public static PublishTaskViewModel newInstance(TaskRepository taskRepository,
      CreditRepository creditRepository, WalletRepository walletRepository,
      UserRepository userRepository, Context context) {
    return new PublishTaskViewModel(taskRepository, creditRepository, walletRepository, userRepository, context);
  }
}
