/*
 * Builds CertificationViewModel objects for Dagger. create() keeps providers for ApiService,
 * CertificationRepository and Context. Each get() resolves all three and passes them to
 * newInstance, which calls the constructor. No instance is kept, so repeated get() calls give
 * distinct view models.
 */
package com.lanlarex.ui.certification;

import android.content.Context;

import com.lanlarex.data.api.ApiService;
import com.lanlarex.data.repository.CertificationRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CertificationViewModel_Factory implements Factory<CertificationViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<CertificationRepository> certificationRepositoryProvider;

  private final Provider<Context> contextProvider;

  private CertificationViewModel_Factory(Provider<ApiService> apiServiceProvider,
      Provider<CertificationRepository> certificationRepositoryProvider,
      Provider<Context> contextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.certificationRepositoryProvider = certificationRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CertificationViewModel get() {
    // Providers are queried in constructor order (api service, repository, context); which Context
    // instance arrives depends entirely on the bound provider.
    return newInstance(apiServiceProvider.get(), certificationRepositoryProvider.get(), contextProvider.get());
  }

  public static CertificationViewModel_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<CertificationRepository> certificationRepositoryProvider,
      Provider<Context> contextProvider) {
    return new CertificationViewModel_Factory(apiServiceProvider, certificationRepositoryProvider, contextProvider);
  }

  /**
   * Static entry point that bypasses the providers when the caller already has the dependencies in
   * hand.
   */
  public static CertificationViewModel newInstance(ApiService apiService,
      CertificationRepository certificationRepository, Context context) {
    return new CertificationViewModel(apiService, certificationRepository, context);
  }
}
