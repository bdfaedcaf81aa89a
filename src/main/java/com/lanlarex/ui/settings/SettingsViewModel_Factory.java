/*
 * Creates SettingsViewModel instances for Dagger from four dependencies: a token manager, a user
 * repository, an API service and a Context. create stores the four providers, and each get reads
 * all four and hands them to newInstance in constructor order. Any change to the SettingsViewModel
 * constructor must be matched in the fields, create, get and newInstance together.
 */
package com.lanlarex.ui.settings;

import android.content.Context;

import com.lanlarex.data.api.ApiService;
import com.lanlarex.data.local.TokenManager;
import com.lanlarex.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<Context> contextProvider;

  private SettingsViewModel_Factory(Provider<TokenManager> tokenManagerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<ApiService> apiServiceProvider,
      Provider<Context> contextProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Dependencies are fetched on every call in the order token manager, repository, API service,
    // then context. A provider that throws stops the view model from being built.
    return newInstance(tokenManagerProvider.get(), userRepositoryProvider.get(), apiServiceProvider.get(), contextProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<TokenManager> tokenManagerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<ApiService> apiServiceProvider,
      Provider<Context> contextProvider) {
    return new SettingsViewModel_Factory(tokenManagerProvider, userRepositoryProvider, apiServiceProvider, contextProvider);
  }

  public static SettingsViewModel newInstance(TokenManager tokenManager,
      UserRepository userRepository, ApiService apiService, Context context) {
    return new SettingsViewModel(tokenManager, userRepository, apiService, context);
  }
}
