/*
 * Creates AreaDataLoader objects for Dagger from a single Context provider. get() reads the
 * provider and passes the Context to newInstance, which calls the constructor.
 */
package com.lanlarex.data.repository;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AreaDataLoader_Factory implements Factory<AreaDataLoader> {
  private final Provider<Context> contextProvider;

  private AreaDataLoader_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AreaDataLoader get() {
    // A new AreaDataLoader is made on every call, since this factory holds no cached instance.
    return newInstance(contextProvider.get());
  }

  public static AreaDataLoader_Factory create(Provider<Context> contextProvider) {
    return new AreaDataLoader_Factory(contextProvider);
  }

  public static AreaDataLoader newInstance(Context context) {
    return new AreaDataLoader(context);
  }
}
