/*
 * Registers CreditViewModel with Dagger twice under the same lazy class key. BindsModule maps the
 * class to itself as a ViewModel, and KeyModule maps the same key to a true flag.
 */
package com.lanlarex.ui.credit;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CreditViewModel_HiltModules {
  private CreditViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CreditViewModel.class)
    public abstract ViewModel binds(CreditViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CreditViewModel.class)
    public static boolean provide() {
      // Only the presence of the key matters here; the value is constant.
      return true;
    }
  }
}
