/*
 * Registers DisputeViewModel with Dagger under one lazy class key in two maps. BindsModule maps
 * the class to itself as a ViewModel, and KeyModule maps the same key to a true flag.
 */
package com.lanlarex.ui.dispute;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DisputeViewModel_HiltModules {
  private DisputeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DisputeViewModel.class)
    public abstract ViewModel binds(DisputeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DisputeViewModel.class)
    public static boolean provide() {
      // The flag is a presence marker, so the value never varies.
      return true;
    }
  }
}
