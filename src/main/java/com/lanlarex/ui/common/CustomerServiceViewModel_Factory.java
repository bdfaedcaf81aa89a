/*
 * Builds CustomerServiceViewModel objects for Dagger. create() keeps providers for UserRepository
 * and TokenManager. Each get() resolves both and forwards them to newInstance, which calls the
 * constructor. No result is cached, so each get() produces a fresh view model.
 */
package com.lanlarex.ui.common;

import com.lanlarex.data.local.TokenManager;
import com.lanlarex.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CustomerServiceViewModel_Factory implements Factory<CustomerServiceViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private CustomerServiceViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public CustomerServiceViewModel get() {
    // The repository is resolved before the token manager, matching the constructor's parameter
    // order.
    return newInstance(userRepositoryProvider.get(), tokenManagerProvider.get());
  }

  public static CustomerServiceViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider, Provider<TokenManager> tokenManagerProvider) {
    return new CustomerServiceViewModel_Factory(userRepositoryProvider, tokenManagerProvider);
  }

  /**
   * Static so the view model can be built directly from already-resolved dependencies.
   */
  public static CustomerServiceViewModel newInstance(UserRepository userRepository,
      TokenManager tokenManager) {
    return new CustomerServiceViewModel(userRepository, tokenManager);
  }
}
