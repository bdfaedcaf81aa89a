/*
 * Creates RechargeViewModel instances for Dagger from two providers, one for RechargeRepository
 * and one for WalletRepository; create stores them, get takes a value from each and passes both to
 * newInstance, and newInstance calls the constructor directly with the two repositories it is
 * given.
 */
package com.lanlarex.ui.wallet;

import com.lanlarex.data.repository.RechargeRepository;
import com.lanlarex.data.repository.WalletRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RechargeViewModel_Factory implements Factory<RechargeViewModel> {
  private final Provider<RechargeRepository> rechargeRepositoryProvider;

  private final Provider<WalletRepository> walletRepositoryProvider;

  private RechargeViewModel_Factory(Provider<RechargeRepository> rechargeRepositoryProvider,
      Provider<WalletRepository> walletRepositoryProvider) {
    this.rechargeRepositoryProvider = rechargeRepositoryProvider;
    this.walletRepositoryProvider = walletRepositoryProvider;
  }

  @Override
  public RechargeViewModel get() {
    // Argument order, recharge repository first and wallet repository second, must match the
    // constructor; each call reads both providers afresh and returns a new view model.
    return newInstance(rechargeRepositoryProvider.get(), walletRepositoryProvider.get());
  }

  public static RechargeViewModel_Factory create(
      Provider<RechargeRepository> rechargeRepositoryProvider,
      Provider<WalletRepository> walletRepositoryProvider) {
    return new RechargeViewModel_Factory(rechargeRepositoryProvider, walletRepositoryProvider);
  }

  public static RechargeViewModel newInstance(RechargeRepository rechargeRepository,
      WalletRepository walletRepository) {
    return new RechargeViewModel(rechargeRepository, walletRepository);
  }
}
