/*
 * Supplies CertificationRepository objects to Dagger from three providers: the API service, the
 * cache store and the token manager. create() only stores the providers. Each get() resolves all
 * three and passes them to newInstance, which builds the repository with its constructor.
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
public final class CertificationRepository_Factory implements Factory<CertificationRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ApiCacheStore> cacheStoreProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private CertificationRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<ApiCacheStore> cacheStoreProvider, Provider<TokenManager> tokenManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.cacheStoreProvider = cacheStoreProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public CertificationRepository get() {
    // Providers are read in the order API service, cache store, token manager, which matches the
    // constructor. An exception from any of them ends the call before the repository exists.
    return newInstance(apiServiceProvider.get(), cacheStoreProvider.get(), tokenManagerProvider.get());
  }

  public static CertificationRepository_Factory create(
      Provider<ApiService> apiServiceProvider, Provider<ApiCacheStore> cacheStoreProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new CertificationRepository_Factory(apiServiceProvider, cacheStoreProvider, tokenManagerProvider);
  }

  // Takes ready instances instead of providers, so a caller that already has an ApiService, cache
  // store and token manager can build the repository without get().
  public static CertificationRepository newInstance(ApiService apiService,
      ApiCacheStore cacheStore, TokenManager tokenManager) {
    return new CertificationRepository(apiService, cacheStore, tokenManager);
  }
}
