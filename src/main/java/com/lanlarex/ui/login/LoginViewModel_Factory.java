/*
 * Assembles LoginViewModel from five dependencies: an application Context, a TokenManager, the
 * user and FusionAuth repositories, and a FusionAuthSdkManager. create() captures one provider for
 * each. Every get() resolves all five once and forwards them to newInstance(), which calls the
 * constructor with them in the same order.
 */
package com.lanlarex.ui.login;

import android.content.Context;

import com.lanlarex.data.local.TokenManager;
import com.lanlarex.data.repository.FusionAuthRepository;
import com.lanlarex.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  // Each provider field is final and set only in the private constructor, so a factory's
  // dependencies cannot change after create().
  private final Provider<Context> appContextProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FusionAuthRepository> fusionRepositoryProvider;

  private final Provider<FusionAuthSdkManager> fusionSdkProvider;

  private LoginViewModel_Factory(Provider<Context> appContextProvider,
      Provider<TokenManager> tokenManagerProvider, Provider<UserRepository> userRepositoryProvider,
      Provider<FusionAuthRepository> fusionRepositoryProvider,
      Provider<FusionAuthSdkManager> fusionSdkProvider) {
    this.appContextProvider = appContextProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.fusionRepositoryProvider = fusionRepositoryProvider;
    this.fusionSdkProvider = fusionSdkProvider;
  }

  @Override
  public LoginViewModel get() {
    // The providers are called left to right on each call, so every get() yields a new
    // LoginViewModel. If one throws, the later providers are not called and no view model is
    // built.
    return newInstance(appContextProvider.get(), tokenManagerProvider.get(), userRepositoryProvider.get(), fusionRepositoryProvider.get(), fusionSdkProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<TokenManager> tokenManagerProvider, Provider<UserRepository> userRepositoryProvider,
      Provider<FusionAuthRepository> fusionRepositoryProvider,
      Provider<FusionAuthSdkManager> fusionSdkProvider) {
    return new LoginViewModel_Factory(appContextProvider, tokenManagerProvider, userRepositoryProvider, fusionRepositoryProvider, fusionSdkProvider);
  }

  // The parameter order matches both the constructor and the order in which get() passes values.
  public static LoginViewModel newInstance(Context appContext, TokenManager tokenManager,
      UserRepository userRepository, FusionAuthRepository fusionRepository,
      FusionAuthSdkManager fusionSdk) {
    return new LoginViewModel(appContext, tokenManager, userRepository, fusionRepository, fusionSdk);
  }
}
