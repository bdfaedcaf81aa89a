/*
 * Creates DisputeRepository objects for Dagger. The factory keeps providers for the API service,
 * the cache store and the token manager. Each get() resolves all three and passes them to
 * newInstance, which calls the DisputeRepository constructor.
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
public final class DisputeRepository_Factory implements Factory<DisputeRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ApiCacheStore> cacheStoreProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private DisputeRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<ApiCacheStore> cacheStoreProvider, Provider<TokenManager> tokenManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.cacheStoreProvider = cacheStoreProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public DisputeRepository get() {
    // Resolution runs API service, cache store, token manager. If one provider fails, the rest are
    // never called and no repository is returned.
    return newInstance(apiServiceProvider.get(), cacheStoreProvider.get(), tokenManagerProvider.get());
  }

  public static DisputeRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<ApiCacheStore> cacheStoreProvider, Provider<TokenManager> tokenManagerProvider) {
    return new DisputeRepository_Factory(apiServiceProvider, cacheStoreProvider, tokenManagerProvider);
  }

  // Wraps the constructor directly. Arguments pass through without checks, so a null here reaches
  // DisputeRepository unchanged.
  public static DisputeRepository newInstance(ApiService apiService, ApiCacheStore cacheStore,
      TokenManager tokenManager) {
    return new DisputeRepository(apiService, cacheStore, tokenManager);
  }
}
