/*
 * Builds ApiCacheStore objects for Dagger. The factory stores one provider for the cache DAO and
 * one for Gson. Each get() call asks both providers for a value and hands the two results to
 * newInstance, which calls the ApiCacheStore constructor directly.
 */
package com.lanlarex.data.local;

import com.google.gson.Gson;
import com.lanlarex.data.local.db.dao.ApiCacheDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApiCacheStore_Factory implements Factory<ApiCacheStore> {
  private final Provider<ApiCacheDao> apiCacheDaoProvider;

  private final Provider<Gson> gsonProvider;

  private ApiCacheStore_Factory(Provider<ApiCacheDao> apiCacheDaoProvider,
      Provider<Gson> gsonProvider) {
    this.apiCacheDaoProvider = apiCacheDaoProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ApiCacheStore get() {
    // Both providers are asked again on every call, so whether the DAO and Gson instances are
    // shared depends on how those providers are bound, not on this factory.
    return newInstance(apiCacheDaoProvider.get(), gsonProvider.get());
  }

  public static ApiCacheStore_Factory create(Provider<ApiCacheDao> apiCacheDaoProvider,
      Provider<Gson> gsonProvider) {
    return new ApiCacheStore_Factory(apiCacheDaoProvider, gsonProvider);
  }

  public static ApiCacheStore newInstance(ApiCacheDao apiCacheDao, Gson gson) {
    return new ApiCacheStore(apiCacheDao, gson);
  }
}
