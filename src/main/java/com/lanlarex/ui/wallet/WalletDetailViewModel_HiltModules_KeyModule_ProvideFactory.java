/*
 * Presents KeyModule.provide as a Dagger Factory of Boolean: create returns the single instance
 * built in InstanceHolder when that class is first touched, and get boxes true.
 */
package com.lanlarex.ui.wallet;

import dagger.internal.Factory;

public final class WalletDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WalletDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WalletDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final WalletDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WalletDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
