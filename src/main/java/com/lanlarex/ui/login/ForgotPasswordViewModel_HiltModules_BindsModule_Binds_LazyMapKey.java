/*
 * Names ForgotPasswordViewModel for its lazy map key; the string must equal the class's fully
 * qualified name after any rename or move.
 */
package com.lanlarex.ui.login;

public final class ForgotPasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("rawtypes")
  static ForgotPasswordViewModel keepFieldType;

  @SuppressWarnings({
      "rawtypes",
      "unchecked"
  })
  public static String lazyClassKeyName = "com.lanlarex.ui.login.ForgotPasswordViewModel";
}
