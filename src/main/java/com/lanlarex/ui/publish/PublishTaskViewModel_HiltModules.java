/*
 * Declares two Dagger modules keyed by PublishTaskViewModel's class. KeyModule puts a true flag
 * into a boolean map, and BindsModule puts the PublishTaskViewModel into a ViewModel map under the
 * same key.
 */
package com.lanlarex.ui.publish;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PublishTaskViewModel_HiltModules {
  private PublishTaskViewModel_HiltModules() {
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PublishTaskViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds only maps an existing binding, so PublishTaskViewModel must itself be injectable.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PublishTaskViewModel.class)
    public abstract ViewModel binds(PublishTaskViewModel vm);
  }
}
