/*
 * Supplies AppPreloadManager objects to Dagger from seven providers: six repositories and the
 * TokenManager. create() only stores the providers and calls none of them, so nothing is built
 * until get() runs. Each get() then asks every provider for a value, in the same order as the
 * constructor's parameters, and passes the results to newInstance, which calls the
 * AppPreloadManager constructor.
 */
package com.lanlarex.data.preload;

import com.lanlarex.data.local.TokenManager;
import com.lanlarex.data.repository.CertificationRepository;
import com.lanlarex.data.repository.CreditRepository;
import com.lanlarex.data.repository.NotificationRepository;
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
public final class AppPreloadManager_Factory implements Factory<AppPreloadManager> {
  // Providers are kept instead of resolved instances, so each repository is fetched only when
  // get() runs, and its provider's own binding decides whether it is reused.
  private final Provider<TaskRepository> taskRepositoryProvider;

  private final Provider<WalletRepository> walletRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<CertificationRepository> certificationRepositoryProvider;

  private final Provider<NotificationRepository> notificationRepositoryProvider;

  private final Provider<CreditRepository> creditRepositoryProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  // The constructor is private, so factories come only from create(). It just stores the seven
  // providers.
  private AppPreloadManager_Factory(Provider<TaskRepository> taskRepositoryProvider,
      Provider<WalletRepository> walletRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CertificationRepository> certificationRepositoryProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<CreditRepository> creditRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.taskRepositoryProvider = taskRepositoryProvider;
    this.walletRepositoryProvider = walletRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.certificationRepositoryProvider = certificationRepositoryProvider;
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.creditRepositoryProvider = creditRepositoryProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public AppPreloadManager get() {
    // Providers are called left to right: task, wallet, user, certification, notification, credit,
    // then token manager. If any one throws, the later ones are never asked and no
    // AppPreloadManager is made.
    return newInstance(taskRepositoryProvider.get(), walletRepositoryProvider.get(), userRepositoryProvider.get(), certificationRepositoryProvider.get(), notificationRepositoryProvider.get(), creditRepositoryProvider.get(), tokenManagerProvider.get());
  }

  // Returns a new factory on each call, so passing the same providers twice gives two separate
  // factories.
  public static AppPreloadManager_Factory create(
      Provider<TaskRepository> taskRepositoryProvider,
      Provider<WalletRepository> walletRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<CertificationRepository> certificationRepositoryProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<CreditRepository> creditRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new AppPreloadManager_Factory(taskRepositoryProvider, walletRepositoryProvider, userRepositoryProvider, certificationRepositoryProvider, notificationRepositoryProvider, creditRepositoryProvider, tokenManagerProvider);
  }

  // Skips the providers for a caller that already holds all seven dependencies. It adds no checks
  // of its own, so every argument goes straight to the constructor unchanged.
  public static AppPreloadManager newInstance(TaskRepository taskRepository,
      WalletRepository walletRepository, UserRepository userRepository,
      CertificationRepository certificationRepository,
      NotificationRepository notificationRepository, CreditRepository creditRepository,
      TokenManager tokenManager) {
    return new AppPreloadManager(taskRepository, walletRepository, userRepository, certificationRepository, notificationRepository, creditRepository, tokenManager);
  }
}
