/*
 * Keeps the class name used as the KeyModule binding's lazy map key.
 */
package com.lanlarex.ui.wallet;

public final class PayPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.lanlarex.ui.wallet.PayPasswordViewModel";

  static PayPasswordViewModel keepFieldType;
}
