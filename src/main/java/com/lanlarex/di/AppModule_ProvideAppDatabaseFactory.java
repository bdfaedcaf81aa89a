/*
 * Dagger factory that builds AppDatabase from a Context provider. get() reads the Context and
 * passes it to the static provideAppDatabase, which calls AppModule and throws
 * NullPointerException on a null result.
 */
package com.lanlarex.di;

import android.content.Context;

import com.lanlarex.data.local.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Each get() calls provideAppDatabase again; the singleton component wraps this factory in
 * DoubleCheck so the app opens one database.
 */
public final class AppModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideAppDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    // contextProvider.get() runs on each call, so the Context is resolved when a database is
    // requested, not when the factory is created.
    return provideAppDatabase(contextProvider.get());
  }

  public static AppModule_ProvideAppDatabaseFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideAppDatabaseFactory(contextProvider);
  }

  public static AppDatabase provideAppDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAppDatabase(context));
  }
}
