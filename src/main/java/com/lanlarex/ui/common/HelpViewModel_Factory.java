/*
 * Builds HelpViewModel objects for Dagger. Each get() call resolves an ApiService from the stored
 * provider and passes it to newInstance, which returns a new view model.
 */
package com.lanlarex.ui.common;

import com.lanlarex.data.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class HelpViewModel_Factory implements Factory<HelpViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  private HelpViewModel_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public HelpViewModel get() {
    return newInstance(apiServiceProvider.get());
  }

  public static HelpViewModel_Factory create(Provider<ApiService> apiServiceProvider) {
    return new HelpViewModel_Factory(apiServiceProvider);
  }

  /**
   * Static so the view model can be made from an ApiService already in hand.
   */
  public static HelpViewModel newInstance(ApiService apiService) {
    return new HelpViewModel(apiService);
  }
}
