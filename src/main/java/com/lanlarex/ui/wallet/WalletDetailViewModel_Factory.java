/*
 * Creates WalletDetailViewModel instances for Dagger: create stores a WalletRepository provider,
 * get takes one repository from it, and newInstance passes that repository to the constructor.
 */
package com.lanlarex.ui.wallet;

import com.lanlarex.data.repository.WalletRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WalletDetailViewModel_Factory implements Factory<WalletDetailViewModel> {
  private final Provider<WalletRepository> walletRepositoryProvider;

  private WalletDetailViewModel_Factory(Provider<WalletRepository> walletRepositoryProvider) {
    this.walletRepositoryProvider = walletRepositoryProvider;
  }

  @Override
  public WalletDetailViewModel get() {
    // Each call reads the provider again and builds a new view model rather than reusing an
    // earlier one.
    return newInstance(walletRepositoryProvider.get());
  }

  public static WalletDetailViewModel_Factory create(
      Provider<WalletRepository> walletRepositoryProvider) {
    return new WalletDetailViewModel_Factory(walletRepositoryProvider);
  }

  public static WalletDetailViewModel newInstance(WalletRepository walletRepository) {
    return new WalletDetailViewModel(walletRepository);
  }
}
