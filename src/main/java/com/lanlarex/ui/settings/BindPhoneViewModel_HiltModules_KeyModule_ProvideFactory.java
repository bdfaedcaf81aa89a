/*
 * Supplies the constant true key marker for BindPhoneViewModel through a stateless, shared Dagger
 * factory.
 */
package com.lanlarex.ui.settings;

import dagger.internal.Factory;

public final class BindPhoneViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BindPhoneViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BindPhoneViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only on the first create call, and JVM class initialization
   * makes that single instance visible to all threads.
   */
  private static final class InstanceHolder {
    static final BindPhoneViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BindPhoneViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
