/*
 * Wraps KeyModule.provide as a Dagger factory. create always returns one shared instance, and get
 * boxes the true flag that provide returns.
 */
package com.lanlarex.ui.mine;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PersonalHomeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PersonalHomeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PersonalHomeViewModel_HiltModules.KeyModule.provide();
  }

  // The holder class is initialized only when create first reads it, so the single instance is
  // built lazily and once, by class-initialization rules.
  private static final class InstanceHolder {
    static final PersonalHomeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PersonalHomeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
