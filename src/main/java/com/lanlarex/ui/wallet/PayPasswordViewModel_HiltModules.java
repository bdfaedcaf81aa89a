/*
 * Registers PayPasswordViewModel under one lazy class key in two Dagger maps: KeyModule
 * contributes the value true for that key, and BindsModule contributes the view model itself,
 * bound as a ViewModel.
 */
package com.lanlarex.ui.wallet;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PayPasswordViewModel_HiltModules {
  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PayPasswordViewModel.class)
    public static boolean provide() {
      return true;
    }
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PayPasswordViewModel.class)
    public abstract ViewModel binds(PayPasswordViewModel viewModel);
  }

  private PayPasswordViewModel_HiltModules() {
  }
}
