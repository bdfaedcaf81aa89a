/*
 * Builds DisputeViewModel objects for Dagger. create() stores a DisputeRepository provider, and
 * each get() draws a repository from it and hands it to newInstance(), which invokes the
 * constructor directly.
 */
package com.lanlarex.ui.dispute;

import com.lanlarex.data.repository.DisputeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DisputeViewModel_Factory implements Factory<DisputeViewModel> {
  private final Provider<DisputeRepository> disputeRepositoryProvider;

  private DisputeViewModel_Factory(Provider<DisputeRepository> disputeRepositoryProvider) {
    this.disputeRepositoryProvider = disputeRepositoryProvider;
  }

  @Override
  public DisputeViewModel get() {
    // Every call yields a new view model. newInstance can also be called on its own when a
    // repository is already at hand.
    return newInstance(disputeRepositoryProvider.get());
  }

  public static DisputeViewModel_Factory create(
      Provider<DisputeRepository> disputeRepositoryProvider) {
    return new DisputeViewModel_Factory(disputeRepositoryProvider);
  }

  public static DisputeViewModel newInstance(DisputeRepository disputeRepository) {
    return new DisputeViewModel(disputeRepository);
  }
}
