/*
 * Supplies NotificationRepository objects to Dagger from three providers: the API service, the
 * cache store and the token manager. create() stores them without calling them. Each get()
 * resolves all three and passes them to newInstance, which calls the NotificationRepository
 * constructor.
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
public final class NotificationRepository_Factory implements Factory<NotificationRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ApiCacheStore> cacheStoreProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private NotificationRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<ApiCacheStore> cacheStoreProvider, Provider<TokenManager> tokenManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.cacheStoreProvider = cacheStoreProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public NotificationRepository get() {
    // Every call builds a fresh NotificationRepository from freshly requested provider values. The
    // arguments follow constructor order: API service, cache store, token manager.
    return newInstance(apiServiceProvider.get(), cacheStoreProvider.get(), tokenManagerProvider.get());
  }

  public static NotificationRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<ApiCacheStore> cacheStoreProvider, Provider<TokenManager> tokenManagerProvider) {
    return new NotificationRepository_Factory(apiServiceProvider, cacheStoreProvider, tokenManagerProvider);
  }

  // Lets a caller construct the repository from instances it already holds. The factory does
  // nothing beyond calling the constructor.
  public static NotificationRepository newInstance(ApiService apiService,
      ApiCacheStore cacheStore, TokenManager tokenManager) {
    return new NotificationRepository(apiService, cacheStore, tokenManager);
  }
}
