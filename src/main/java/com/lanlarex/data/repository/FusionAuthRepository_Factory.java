/*
 * Creates FusionAuthRepository objects. The repository needs no dependencies, so get() simply
 * calls newInstance and the no-argument constructor.
 */
package com.lanlarex.data.repository;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FusionAuthRepository_Factory implements Factory<FusionAuthRepository> {
  @Override
  public FusionAuthRepository get() {
    return newInstance();
  }

  public static FusionAuthRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static FusionAuthRepository newInstance() {
    return new FusionAuthRepository();
  }

  // This holder makes create() return one shared factory, built the first time the holder class is
  // loaded. That shared factory still returns a new repository from each get().
  private static final class InstanceHolder {
    static final FusionAuthRepository_Factory INSTANCE = new FusionAuthRepository_Factory();
  }
}
