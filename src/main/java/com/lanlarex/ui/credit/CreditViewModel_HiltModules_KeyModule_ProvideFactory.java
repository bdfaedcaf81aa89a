/*
 * Exposes KeyModule's constant true marker through Dagger's Factory interface. The factory holds
 * no state, so every caller of create() shares one instance.
 */
package com.lanlarex.ui.credit;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CreditViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CreditViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The JVM initializes InstanceHolder on first use, so the single instance is built once, under
    // class-initialization locking.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CreditViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final CreditViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CreditViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
