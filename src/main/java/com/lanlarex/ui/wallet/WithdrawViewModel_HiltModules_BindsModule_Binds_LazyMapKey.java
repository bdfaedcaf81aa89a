/*
 * Holds the class name serving as the BindsModule binding's lazy map key.
 */
package com.lanlarex.ui.wallet;

public final class WithdrawViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lanlarex.ui.wallet.WithdrawViewModel";

  static WithdrawViewModel keepFieldType;
}
