/*
 * Supplies UserRepository objects from four providers: the API service, the token manager, a
 * UserProfileDao and the cache store. get() resolves them and hands them to newInstance, which
 * calls the constructor. Its parameter order differs from the other repository factories here: the
 * token manager comes second and the cache store last, with the DAO in between.
 */
package com.lanlarex.data.repository;

import com.lanlarex.data.api.ApiService;
import com.lanlarex.data.local.ApiCacheStore;
import com.lanlarex.data.local.TokenManager;
import com.lanlarex.data.local.db.dao.UserProfileDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  // Among the repository factories shown, only this one takes a DAO, here from the local db
  // package. It sits alongside the shared cache store.
  private final Provider<UserProfileDao> userProfileDaoProvider;

  private final Provider<ApiCacheStore> cacheStoreProvider;

  private UserRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<TokenManager> tokenManagerProvider, Provider<UserProfileDao> userProfileDaoProvider,
      Provider<ApiCacheStore> cacheStoreProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.tokenManagerProvider = tokenManagerProvider;
    this.userProfileDaoProvider = userProfileDaoProvider;
    this.cacheStoreProvider = cacheStoreProvider;
  }

  @Override
  public UserRepository get() {
    // The argument order is API service, token manager, DAO, cache store, and it must track the
    // UserRepository constructor. All four types differ, so a swapped pair fails to compile rather
    // than wiring the wrong object.
    return newInstance(apiServiceProvider.get(), tokenManagerProvider.get(), userProfileDaoProvider.get(), cacheStoreProvider.get());
  }

  public static UserRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<TokenManager> tokenManagerProvider,
      Provider<UserProfileDao> userProfileDaoProvider,
      Provider<ApiCacheStore> cacheStoreProvider) {
    return new UserRepository_Factory(apiServiceProvider, tokenManagerProvider, userProfileDaoProvider, cacheStoreProvider);
  }

  // Builds the repository straight from instances the caller already has, using the same
  // four-argument order as get().
  public static UserRepository newInstance(ApiService apiService, TokenManager tokenManager,
      UserProfileDao userProfileDao, ApiCacheStore cacheStore) {
    return new UserRepository(apiService, tokenManager, userProfileDao, cacheStore);
  }
}
