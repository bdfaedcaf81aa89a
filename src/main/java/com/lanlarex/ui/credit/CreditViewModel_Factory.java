/*
 * Builds CreditViewModel objects for Dagger. create() keeps a provider of CreditRepository, and
 * each get() takes a repository from that provider and passes it to newInstance(), which calls the
 * constructor.
 */
package com.lanlarex.ui.credit;

import com.lanlarex.data.repository.CreditRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CreditViewModel_Factory implements Factory<CreditViewModel> {
  private final Provider<CreditRepository> creditRepositoryProvider;

  private CreditViewModel_Factory(Provider<CreditRepository> creditRepositoryProvider) {
    this.creditRepositoryProvider = creditRepositoryProvider;
  }

  @Override
  public CreditViewModel get() {
    // The provider is asked at call time, not when the factory is built, so every get() makes a
    // new view model.
    return newInstance(creditRepositoryProvider.get());
  }

  public static CreditViewModel_Factory create(Provider<CreditRepository> creditRepositoryProvider) {
    return new CreditViewModel_Factory(creditRepositoryProvider);
  }

  public static CreditViewModel newInstance(CreditRepository creditRepository) {
    return new CreditViewModel(creditRepository);
  }
}
