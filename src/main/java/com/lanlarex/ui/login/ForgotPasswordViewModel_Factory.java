/*
 * Builds ForgotPasswordViewModel for Dagger. create wraps a UserRepository provider. Each get
 * pulls a repository from that provider and passes it to newInstance, so every get call makes a
 * new view model. newInstance also serves callers that already hold a repository.
 */
package com.lanlarex.ui.login;

import com.lanlarex.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ForgotPasswordViewModel_Factory implements Factory<ForgotPasswordViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private ForgotPasswordViewModel_Factory(Provider<UserRepository> userRepositoryProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public ForgotPasswordViewModel get() {
    return newInstance(userRepositoryProvider.get());
  }

  public static ForgotPasswordViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider) {
    return new ForgotPasswordViewModel_Factory(userRepositoryProvider);
  }

  public static ForgotPasswordViewModel newInstance(UserRepository userRepository) {
    return new ForgotPasswordViewModel(userRepository);
  }
}
