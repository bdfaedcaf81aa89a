/*
 * Wraps KeyModule's constant true marker in Dagger's Factory interface. The factory has no fields,
 * so create() hands every caller the same shared instance.
 */
package com.lanlarex.ui.dispute;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DisputeViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DisputeViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder is loaded only on first access, so the instance is created lazily and exactly
    // once by JVM class initialization.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DisputeViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final DisputeViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DisputeViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
