/*
 * Registers BindPhoneViewModel with Hilt's view-model maps. BindsModule adds the instance to the
 * ViewModel map, and KeyModule adds a true marker to a second map under the same class key.
 */
package com.lanlarex.ui.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BindPhoneViewModel_HiltModules {
  private BindPhoneViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BindPhoneViewModel.class)
    public abstract ViewModel binds(BindPhoneViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BindPhoneViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
