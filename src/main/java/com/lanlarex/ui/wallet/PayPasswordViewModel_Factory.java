/*
 * Creates PayPasswordViewModel instances for Dagger from a single UserRepository provider: create
 * wraps the provider, and get draws a repository and passes it to newInstance, which calls the
 * constructor.
 */
package com.lanlarex.ui.wallet;

import com.lanlarex.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PayPasswordViewModel_Factory implements Factory<PayPasswordViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private PayPasswordViewModel_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public PayPasswordViewModel get() {
    // The provider is read anew on each call, and each call returns a new view model.
    return newInstance(userRepositoryProvider.get());
  }

  public static PayPasswordViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider) {
    return new PayPasswordViewModel_Factory(userRepositoryProvider);
  }

  public static PayPasswordViewModel newInstance(UserRepository userRepository) {
    return new PayPasswordViewModel(userRepository);
  }
}
