/*
 * Dagger factory for ApiService: get() and the static provideApiService both call
 * AppModule.provideApiService, and checkNotNullFromProvides throws NullPointerException if that
 * returns null.
 */
package com.lanlarex.di;

import com.lanlarex.data.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApiServiceFactory implements Factory<ApiService> {
  @Override
  public ApiService get() {
    return provideApiService();
  }

  /**
   * Returns one shared instance from the lazy holder class; the factory has no dependencies or
   * state.
   */
  public static AppModule_ProvideApiServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ApiService provideApiService() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApiService());
  }

  private static final class InstanceHolder {
    static final AppModule_ProvideApiServiceFactory INSTANCE = new AppModule_ProvideApiServiceFactory();
  }
}
