/*
 * Builds BindPhoneViewModel instances for Dagger from a user repository and a token manager.
 * create stores the two providers once. Each get then reads a value from both providers and passes
 * them, repository first, to newInstance, which alone calls the constructor.
 */
package com.lanlarex.ui.settings;

import com.lanlarex.data.local.TokenManager;
import com.lanlarex.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BindPhoneViewModel_Factory implements Factory<BindPhoneViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private BindPhoneViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public BindPhoneViewModel get() {
    // Providers are read on every call rather than at construction, so each get builds a new view
    // model.
    return newInstance(userRepositoryProvider.get(), tokenManagerProvider.get());
  }

  public static BindPhoneViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new BindPhoneViewModel_Factory(userRepositoryProvider, tokenManagerProvider);
  }

  public static BindPhoneViewModel newInstance(UserRepository userRepository,
      TokenManager tokenManager) {
    return new BindPhoneViewModel(userRepository, tokenManager);
  }
}
