/*
 * Names CreditViewModel for its lazy map key; the string must equal that class's fully qualified
 * name.
 */
package com.lanlarex.ui.credit;

public final class CreditViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("rawtypes")
  static CreditViewModel keepFieldType;

  @SuppressWarnings({
      "rawtypes",
      "unchecked"
  })
  public static String lazyClassKeyName = "com.lanlarex.ui.credit.CreditViewModel";
}
