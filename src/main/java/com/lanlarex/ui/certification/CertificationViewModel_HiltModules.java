/*
 * Registers CertificationViewModel with Hilt under a lazy class key. BindsModule maps the concrete
 * view model into the ViewModel map.
 */
package com.lanlarex.ui.certification;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CertificationViewModel_HiltModules {
  private CertificationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CertificationViewModel.class)
    public abstract ViewModel binds(CertificationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Puts a constant true under the same key into a boolean map, which lists this class as a
     * bound key.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CertificationViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
