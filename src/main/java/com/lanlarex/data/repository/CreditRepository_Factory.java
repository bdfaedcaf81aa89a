/*
 * Builds CreditRepository objects for Dagger from providers of the API service, the cache store
 * and the token manager. get() pulls one value from each provider and passes them to newInstance,
 * which calls the CreditRepository constructor.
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
public final class CreditRepository_Factory implements Factory<CreditRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ApiCacheStore> cacheStoreProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private CreditRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<ApiCacheStore> cacheStoreProvider, Provider<TokenManager> tokenManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.cacheStoreProvider = cacheStoreProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public CreditRepository get() {
    // A new CreditRepository is made on every call, and all three providers are asked again each
    // time. Any reuse of the service, cache or token manager comes from how those are bound.
    return newInstance(apiServiceProvider.get(), cacheStoreProvider.get(), tokenManagerProvider.get());
  }

  public static CreditRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<ApiCacheStore> cacheStoreProvider, Provider<TokenManager> tokenManagerProvider) {
    return new CreditRepository_Factory(apiServiceProvider, cacheStoreProvider, tokenManagerProvider);
  }

  // Static path with the same argument order as the constructor. It can be used directly when the
  // three dependencies are already in hand.
  public static CreditRepository newInstance(ApiService apiService, ApiCacheStore cacheStore,
      TokenManager tokenManager) {
    return new CreditRepository(apiService, cacheStore, tokenManager);
  }
}
