/*
 * Wraps KeyModule's constant true as a Dagger Factory. create() hands back a single shared
 * instance, since the factory keeps no state.
 */
package com.lanlarex.ui.common;

import dagger.internal.Factory;

public final class CustomerServiceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CustomerServiceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CustomerServiceViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialised lazily on the first create() call; JVM class initialisation guarantees a single
   * instance.
   */
  private static final class InstanceHolder {
    static final CustomerServiceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CustomerServiceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
