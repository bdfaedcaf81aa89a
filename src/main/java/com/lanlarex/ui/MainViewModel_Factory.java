/*
 * Builds MainViewModel objects for Dagger. create() stores three providers, and each get() call
 * resolves a TokenManager, an ApiService and an AppPreloadManager from them. It then hands them to
 * newInstance, which calls the constructor. Nothing is cached here, so every get() returns a new
 * view model.
 */
package com.lanlarex.ui;

import com.lanlarex.data.api.ApiService;
import com.lanlarex.data.local.TokenManager;
import com.lanlarex.data.preload.AppPreloadManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<TokenManager> tokenManagerProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<AppPreloadManager> appPreloadManagerProvider;

  private MainViewModel_Factory(Provider<TokenManager> tokenManagerProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<AppPreloadManager> appPreloadManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.appPreloadManagerProvider = appPreloadManagerProvider;
  }

  @Override
  public MainViewModel get() {
    // The providers are read in constructor argument order; whether the dependencies are shared or
    // fresh is decided by those providers, not by this factory.
    return newInstance(tokenManagerProvider.get(), apiServiceProvider.get(), appPreloadManagerProvider.get());
  }

  public static MainViewModel_Factory create(Provider<TokenManager> tokenManagerProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<AppPreloadManager> appPreloadManagerProvider) {
    return new MainViewModel_Factory(tokenManagerProvider, apiServiceProvider, appPreloadManagerProvider);
  }

  /**
   * Static, so code that already holds the three dependencies can build the view model without a
   * factory instance.
   */
  public static MainViewModel newInstance(TokenManager tokenManager, ApiService apiService,
      AppPreloadManager appPreloadManager) {
    return new MainViewModel(tokenManager, apiService, appPreloadManager);
  }
}
