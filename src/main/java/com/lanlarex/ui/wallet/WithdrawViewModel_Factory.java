/*
 * Creates WithdrawViewModel instances for Dagger: create keeps a WalletRepository provider, get
 * obtains a repository from it, and newInstance calls the constructor with that repository.
 */
package com.lanlarex.ui.wallet;

import com.lanlarex.data.repository.WalletRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WithdrawViewModel_Factory implements Factory<WithdrawViewModel> {
  private final Provider<WalletRepository> walletRepositoryProvider;

  private WithdrawViewModel_Factory(Provider<WalletRepository> walletRepositoryProvider) {
    this.walletRepositoryProvider = walletRepositoryProvider;
  }

  @Override
  public WithdrawViewModel get() {
    // The provider is consulted on each call, so no view model is cached between calls.
    return newInstance(walletRepositoryProvider.get());
  }

  public static WithdrawViewModel_Factory create(
      Provider<WalletRepository> walletRepositoryProvider) {
    return new WithdrawViewModel_Factory(walletRepositoryProvider);
  }

  public static WithdrawViewModel newInstance(WalletRepository walletRepository) {
    return new WithdrawViewModel(walletRepository);
  }
}
