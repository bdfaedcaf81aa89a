/*
 * Dagger factory that obtains UserProfileDao from an AppDatabase provider. get() resolves the
 * database first, then the static provideUserProfileDao asks AppModule for the DAO and throws
 * NullPointerException if it is null.
 */
package com.lanlarex.di;

import com.lanlarex.data.local.db.AppDatabase;
import com.lanlarex.data.local.db.dao.UserProfileDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideUserProfileDaoFactory implements Factory<UserProfileDao> {
  private final Provider<AppDatabase> databaseProvider;

  private AppModule_ProvideUserProfileDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public UserProfileDao get() {
    // The DAO comes from whatever database instance databaseProvider supplies; this factory opens
    // no database itself.
    return provideUserProfileDao(databaseProvider.get());
  }

  public static AppModule_ProvideUserProfileDaoFactory create(
      Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvideUserProfileDaoFactory(databaseProvider);
  }

  public static UserProfileDao provideUserProfileDao(AppDatabase database) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideUserProfileDao(database));
  }
}
