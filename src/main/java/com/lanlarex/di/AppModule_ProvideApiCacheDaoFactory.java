/*
 * Supplies the ApiCacheDao binding: each get() call pulls an AppDatabase from the injected
 * provider and passes it to provideApiCacheDao, which asks AppModule.INSTANCE for the DAO.
 */
package com.lanlarex.di;

import com.lanlarex.data.local.db.AppDatabase;
import com.lanlarex.data.local.db.dao.ApiCacheDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideApiCacheDaoFactory implements Factory<ApiCacheDao> {
  private final Provider<AppDatabase> databaseProvider;

  private AppModule_ProvideApiCacheDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ApiCacheDao get() {
    return provideApiCacheDao(databaseProvider.get());
  }

  public static AppModule_ProvideApiCacheDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvideApiCacheDaoFactory(databaseProvider);
  }

  /**
   * Dagger's checkNotNullFromProvides throws a NullPointerException if AppModule returns null, so
   * callers never receive a null DAO.
   */
  public static ApiCacheDao provideApiCacheDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApiCacheDao(database));
  }
}
