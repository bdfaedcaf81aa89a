/*
 * Enters TaskRecordViewModel into two Dagger map bindings under the same lazy class key: KeyModule
 * maps that key to true, and BindsModule maps it to the view model itself, exposed as a ViewModel.
 */
package com.lanlarex.ui.taskrecord;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TaskRecordViewModel_HiltModules {
  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TaskRecordViewModel.class)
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
    @LazyClassKey(TaskRecordViewModel.class)
    public abstract ViewModel binds(TaskRecordViewModel viewModel);
  }

  private TaskRecordViewModel_HiltModules() {
  }
}
