/*
 * Carries the class name that keys the BindsModule binding in its lazy map.
 */
package com.lanlarex.ui.wallet;

public final class RechargeViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.lanlarex.ui.wallet.RechargeViewModel";

  static RechargeViewModel keepFieldType;
}
