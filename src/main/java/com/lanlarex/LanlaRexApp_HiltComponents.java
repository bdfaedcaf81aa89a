/*
 * Declares the four component types as abstract classes, each marked with the scope it owns. The
 * singleton component carries the application injector and the retained-builder entry point. The
 * retained component supplies activity builders and its lifecycle. The activity component injects
 * MainActivity and serves the view-model factories, and the view-model component gives out the
 * view-model map. Each lower level's nested Builder extends Hilt's builder interface for that
 * level and is implemented by the concrete builders.
 */
package com.lanlarex;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;
import javax.inject.Singleton;

/**
 * The components of LanlaRexApp and the entry points each one implements; Hilt's runtime
 * (EntryPoints, the component managers, HiltViewModelFactory) casts a component to these.
 * DaggerLanlaRexApp_HiltComponents_SingletonC implements them.
 */
public final class LanlaRexApp_HiltComponents {
  private LanlaRexApp_HiltComponents() {
  }

  @Singleton
  public abstract static class SingletonC implements LanlaRexApp_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    /**
     * Implemented by ActivityRetainedCBuilder, which requires a SavedStateHandleHolder before
     * build.
     */
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      GeneratedComponent {
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    /**
     * Implemented by ViewModelCBuilder, which requires both a SavedStateHandle and a
     * ViewModelLifecycle before build.
     */
    interface Builder extends ViewModelComponentBuilder {
    }
  }
}
