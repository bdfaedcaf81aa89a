/*
 * Builds RechargeRepository objects from a single ApiService provider. get() reads the provider
 * and passes its value to newInstance, which calls the constructor.
 */
package com.lanlarex.data.repository;

import com.lanlarex.data.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RechargeRepository_Factory implements Factory<RechargeRepository> {
  private final Provider<ApiService> apiServiceProvider;

  private RechargeRepository_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public RechargeRepository get() {
    // Only the API service is passed. Unlike most repository factories here, this repository
    // receives no cache store or token manager.
    return newInstance(apiServiceProvider.get());
  }

  public static RechargeRepository_Factory create(Provider<ApiService> apiServiceProvider) {
    return new RechargeRepository_Factory(apiServiceProvider);
  }

  public static RechargeRepository newInstance(ApiService apiService) {
    return new RechargeRepository(apiService);
  }
}
