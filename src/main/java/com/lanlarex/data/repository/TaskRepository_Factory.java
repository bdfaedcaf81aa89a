/*
 * Supplies TaskRepository objects to Dagger from five providers: the API service, the cache store,
 * the token manager, a UserRepository and an Android Context. get() resolves all five in
 * constructor order and passes them to newInstance. One of the inputs is itself a repository, so
 * getting a TaskRepository can also mean building a UserRepository first through its own provider
 * chain.
 */
package com.lanlarex.data.repository;

import android.content.Context;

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
public final class TaskRepository_Factory implements Factory<TaskRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<ApiCacheStore> cacheStoreProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  // TaskRepository depends on another repository. Through this provider, it also depends on
  // everything UserRepository needs.
  private final Provider<UserRepository> userRepositoryProvider;

  // The Context is requested last and is the only Android platform dependency this repository
  // receives.
  private final Provider<Context> contextProvider;

  private TaskRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<ApiCacheStore> cacheStoreProvider, Provider<TokenManager> tokenManagerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Context> contextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.cacheStoreProvider = cacheStoreProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public TaskRepository get() {
    // The order is API service, cache store, token manager, user repository, context. If building
    // the user repository fails, the context provider is never called.
    return newInstance(apiServiceProvider.get(), cacheStoreProvider.get(), tokenManagerProvider.get(), userRepositoryProvider.get(), contextProvider.get());
  }

  public static TaskRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<ApiCacheStore> cacheStoreProvider, Provider<TokenManager> tokenManagerProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Context> contextProvider) {
    return new TaskRepository_Factory(apiServiceProvider, cacheStoreProvider, tokenManagerProvider, userRepositoryProvider, contextProvider);
  }

  // Static path taking resolved instances in the same five-argument order as the constructor. It
  // performs no checks.
  public static TaskRepository newInstance(ApiService apiService, ApiCacheStore cacheStore,
      TokenManager tokenManager, UserRepository userRepository, Context context) {
    return new TaskRepository(apiService, cacheStore, tokenManager, userRepository, context);
  }
}
