/*
 * Wraps KeyModule's constant true as a Dagger Factory. create() returns one shared instance, which
 * works because the factory holds no state.
 */
package com.lanlarex.ui.certification;

import dagger.internal.Factory;

public final class CertificationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CertificationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CertificationViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is only initialised when create() first reads INSTANCE, and JVM class
   * initialisation runs once, so one factory object exists.
   */
  private static final class InstanceHolder {
    static final CertificationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CertificationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
