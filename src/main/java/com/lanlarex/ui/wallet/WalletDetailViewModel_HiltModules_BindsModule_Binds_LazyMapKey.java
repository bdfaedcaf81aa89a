/*
 * Stores the class name acting as the lazy map key of the BindsModule binding.
 */
package com.lanlarex.ui.wallet;

public final class WalletDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lanlarex.ui.wallet.WalletDetailViewModel";

  static WalletDetailViewModel keepFieldType;
}
