/*
 * Records the class name used as the BindsModule binding's lazy map key.
 */
package com.lanlarex.ui.wallet;

public final class WalletViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lanlarex.ui.wallet.WalletViewModel";

  static WalletViewModel keepFieldType;
}
