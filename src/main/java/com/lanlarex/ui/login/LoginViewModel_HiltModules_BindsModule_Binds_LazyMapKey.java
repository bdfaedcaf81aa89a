/*
 * Names LoginViewModel for its lazy map key; the string must equal that class's fully qualified
 * name.
 */
package com.lanlarex.ui.login;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  @SuppressWarnings("rawtypes")
  static LoginViewModel keepFieldType;

  @SuppressWarnings({
      "rawtypes",
      "unchecked"
  })
  public static String lazyClassKeyName = "com.lanlarex.ui.login.LoginViewModel";
}
