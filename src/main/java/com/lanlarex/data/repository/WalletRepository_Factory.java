/*
 * Creates WalletRepository objects for Dagger. The factory stores providers for the API service,
 * the cache store and the token manager. Each get() pulls a value from each one and passes them to
 * newInstance, which calls the WalletRepository constructor.
 */
package com.lanlarex.data.repository;

import com.lanlarex.data.api.ApiService;
import com.lanlarex.data.local.ApiCacheStore;
import com.lanlarex.data.local.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class WalletRepository_Factory implements Factory<WalletRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ApiCacheStore> cacheStoreProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private WalletRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<ApiCacheStore> cacheStoreProvider, Provider<TokenManager> tokenManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.cacheStoreProvider = cacheStoreProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public WalletRepository get() {
    // A fresh WalletRepository is returned on every call, with providers asked in constructor
    // order. A failure in any provider stops the call before construction.
    return newInstance(apiServiceProvider.get(), cacheStoreProvider.get(), tokenManagerProvider.get());
  }

  public static WalletRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<ApiCacheStore> cacheStoreProvider, Provider<TokenManager> tokenManagerProvider) {
    return new WalletRepository_Factory(apiServiceProvider, cacheStoreProvider, tokenManagerProvider);
  }

  // Wraps the constructor with no extra logic, for callers that already hold the three
  // dependencies.
  public static WalletRepository newInstance(ApiService apiService, ApiCacheStore cacheStore,
      TokenManager tokenManager) {
    return new WalletRepository(apiService, cacheStore, tokenManager);
  }
}
