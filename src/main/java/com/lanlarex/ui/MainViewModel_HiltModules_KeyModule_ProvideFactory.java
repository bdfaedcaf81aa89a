/*
 * Dagger factory for a Boolean binding: get() returns the value of
 * MainViewModel_HiltModules.KeyModule.provide(), boxed from boolean, and create() returns one
 * shared instance.
 */
package com.lanlarex.ui;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MainViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MainViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  // Unlike the AppModule factories, no null check is applied here, because a primitive boolean
  // cannot be null.
  public static boolean provide() {
    return MainViewModel_HiltModules.KeyModule.provide();
  }

  // INSTANCE is built on first use of create(); class initialization makes this thread-safe.
  private static final class InstanceHolder {
    static final MainViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MainViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
