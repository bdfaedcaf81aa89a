/*
 * Carries the class name that keys the KeyModule binding in its lazy map.
 */
package com.lanlarex.ui.wallet;

public final class RechargeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.lanlarex.ui.wallet.RechargeViewModel";

  static RechargeViewModel keepFieldType;
}
