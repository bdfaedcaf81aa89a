/*
 * Wires the app's object graph. Builder takes the application context module and builds
 * SingletonCImpl, which sets up every shared provider in initialize and injects the application.
 * From there control runs down a chain of builders that all carry the same SingletonCImpl:
 * retainedComponentBuilder gives an ActivityRetainedCImpl, whose activityComponentBuilder gives an
 * ActivityCImpl, which hands Hilt the view-model key set and a ViewModelCBuilder. Each
 * ViewModelCImpl answers with hiltViewModelMap, whose factories take their dependencies from the
 * singleton providers, so all view models share one instance of each repository, store and
 * service. The lower components add no providers of their own apart from the retained lifecycle
 * provider.
 */
package com.lanlarex;

import android.app.Activity;
import android.content.Context;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import com.google.gson.Gson;
import com.lanlarex.data.api.ApiService;
import com.lanlarex.data.local.ApiCacheStore;
import com.lanlarex.data.local.ApiCacheStore_Factory;
import com.lanlarex.data.local.TokenManager;
import com.lanlarex.data.local.db.AppDatabase;
import com.lanlarex.data.local.db.dao.ApiCacheDao;
import com.lanlarex.data.local.db.dao.UserProfileDao;
import com.lanlarex.data.preload.AppPreloadManager;
import com.lanlarex.data.preload.AppPreloadManager_Factory;
import com.lanlarex.data.repository.CertificationRepository;
import com.lanlarex.data.repository.CertificationRepository_Factory;
import com.lanlarex.data.repository.CreditRepository;
import com.lanlarex.data.repository.CreditRepository_Factory;
import com.lanlarex.data.repository.DisputeRepository;
import com.lanlarex.data.repository.DisputeRepository_Factory;
import com.lanlarex.data.repository.FusionAuthRepository;
import com.lanlarex.data.repository.FusionAuthRepository_Factory;
import com.lanlarex.data.repository.NotificationRepository;
import com.lanlarex.data.repository.NotificationRepository_Factory;
import com.lanlarex.data.repository.RechargeRepository;
import com.lanlarex.data.repository.RechargeRepository_Factory;
import com.lanlarex.data.repository.TaskRepository;
import com.lanlarex.data.repository.TaskRepository_Factory;
import com.lanlarex.data.repository.UserRepository;
import com.lanlarex.data.repository.UserRepository_Factory;
import com.lanlarex.data.repository.WalletRepository;
import com.lanlarex.data.repository.WalletRepository_Factory;
import com.lanlarex.di.AppModule_ProvideApiCacheDaoFactory;
import com.lanlarex.di.AppModule_ProvideApiServiceFactory;
import com.lanlarex.di.AppModule_ProvideAppDatabaseFactory;
import com.lanlarex.di.AppModule_ProvideGsonFactory;
import com.lanlarex.di.AppModule_ProvideTokenManagerFactory;
import com.lanlarex.di.AppModule_ProvideUserProfileDaoFactory;
import com.lanlarex.ui.login.FusionAuthSdkManager;
import com.lanlarex.ui.login.FusionAuthSdkManager_Factory;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import java.util.Collections;
import java.util.Map;

/**
 * LanlaRexApp's components: the singleton component holds the @Singleton bindings, each built
 * once through its *_Factory (or AppModule's) and DoubleCheck; below it the activity-retained,
 * activity and view-model components that Hilt's runtime asks for.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerLanlaRexApp_HiltComponents_SingletonC {
  // Private, so builder() is the only way to get a component.
  private DaggerLanlaRexApp_HiltComponents_SingletonC() {
  }

  // Returns a fresh Builder on each call; each build() on a new one makes a separate
  // SingletonCImpl with its own set of singletons.
  public static Builder builder() {
    return new Builder();
  }

  // The @HiltViewModel classes. To register a view model X once X.kt and its X_* files compile:
  // drop those files from excluded.sources and add X's line to BOTH maps below, keyed by X's
  // *_LazyMapKey classes. X_Factory.create takes the providers of X's constructor parameters, in
  // order: fields of SingletonCImpl (s.userRepositoryProvider, s.contextProvider, ...), or
  // InstanceFactory.create(c.savedStateHandle) for a SavedStateHandle. (newMapBuilder's number is
  // only a size hint.) HiltComponentsTest checks every view model in the build against both maps.

  /** The key set (HiltViewModelMap.KeySet): the classes HiltViewModelFactory builds. */
  static Map<Class<?>, Boolean> viewModelKeys() {
    // The keys are class-name strings taken from each view model's LazyMapKey class, and
    // LazyClassKeyMap matches a looked-up Class against them by name. The 23 entries name the same
    // classes, in the same order, as hiltViewModelMap, so a class absent here is absent from the
    // key set even if its factory is listed there.
    return LazyClassKeyMap.<Boolean>of(MapBuilder.<String, Boolean>newMapBuilder(4)
        .put(com.lanlarex.ui.MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.MainViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.common.CustomerServiceViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.common.CustomerServiceViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.common.HelpViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.common.HelpViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.certification.CertificationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.certification.CertificationViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.credit.CreditViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.credit.CreditViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.dispute.DisputeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.dispute.DisputeViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.home.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.home.HomeViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.login.ForgotPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.login.ForgotPasswordViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.login.LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.login.LoginViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.notification.NotificationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.notification.NotificationViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.publish.PublishTaskViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.publish.PublishTaskViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.settings.ChangePasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.settings.ChangePasswordViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.taskrecord.TaskRecordViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.taskrecord.TaskRecordViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.mine.MineViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.mine.MineViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.mine.PersonalHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.mine.PersonalHomeViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.settings.BindPhoneViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.settings.BindPhoneViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.settings.SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.settings.SettingsViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.taskdetail.TaskDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.taskdetail.TaskDetailViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.wallet.PayPasswordViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.wallet.PayPasswordViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.wallet.RechargeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.wallet.RechargeViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.wallet.WalletDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.wallet.WalletDetailViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.wallet.WalletViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.wallet.WalletViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .put(com.lanlarex.ui.wallet.WithdrawViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, com.lanlarex.ui.wallet.WithdrawViewModel_HiltModules_KeyModule_ProvideFactory.provide())
        .build());
  }

  /** The view-model map (HiltViewModelMap): how each of them is built. */
  static Map<Class<?>, javax.inject.Provider<ViewModel>> hiltViewModelMap(ViewModelCImpl c) {
    // The singleton component is reached through the view-model component, so every factory below
    // receives the same shared providers however many ViewModelCImpl instances exist.
    SingletonCImpl s = c.singletonCImpl;
    // Each call builds a new map with new factories. A Dagger factory's get constructs a new
    // object each time while the providers it holds are DoubleCheck singletons, so two view models
    // are distinct objects that share the same repositories. The raw (Provider) casts let a
    // factory typed to one view-model class sit in a map of Provider<ViewModel>. MainViewModel,
    // for example, receives the token manager, API service and preload manager providers, in the
    // order of its constructor parameters.
    return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(4)
        .put(com.lanlarex.ui.MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.MainViewModel_Factory.create(s.tokenManagerProvider, s.apiServiceProvider, s.appPreloadManagerProvider))
        .put(com.lanlarex.ui.common.CustomerServiceViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.common.CustomerServiceViewModel_Factory.create(s.userRepositoryProvider, s.tokenManagerProvider))
        .put(com.lanlarex.ui.common.HelpViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.common.HelpViewModel_Factory.create(s.apiServiceProvider))
        .put(com.lanlarex.ui.certification.CertificationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.certification.CertificationViewModel_Factory.create(s.apiServiceProvider, s.certificationRepositoryProvider, s.contextProvider))
        .put(com.lanlarex.ui.credit.CreditViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.credit.CreditViewModel_Factory.create(s.creditRepositoryProvider))
        .put(com.lanlarex.ui.dispute.DisputeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.dispute.DisputeViewModel_Factory.create(s.disputeRepositoryProvider))
        .put(com.lanlarex.ui.home.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.home.HomeViewModel_Factory.create(s.taskRepositoryProvider, s.notificationRepositoryProvider, s.userRepositoryProvider, s.contextProvider))
        .put(com.lanlarex.ui.login.ForgotPasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.login.ForgotPasswordViewModel_Factory.create(s.userRepositoryProvider))
        .put(com.lanlarex.ui.login.LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.login.LoginViewModel_Factory.create(s.contextProvider, s.tokenManagerProvider, s.userRepositoryProvider, s.fusionAuthRepositoryProvider, s.fusionAuthSdkManagerProvider))
        .put(com.lanlarex.ui.notification.NotificationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.notification.NotificationViewModel_Factory.create(s.notificationRepositoryProvider))
        .put(com.lanlarex.ui.publish.PublishTaskViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.publish.PublishTaskViewModel_Factory.create(s.taskRepositoryProvider, s.creditRepositoryProvider, s.walletRepositoryProvider, s.userRepositoryProvider, s.contextProvider))
        .put(com.lanlarex.ui.settings.ChangePasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.settings.ChangePasswordViewModel_Factory.create(s.userRepositoryProvider))
        .put(com.lanlarex.ui.taskrecord.TaskRecordViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.taskrecord.TaskRecordViewModel_Factory.create(s.taskRepositoryProvider, s.contextProvider))
        .put(com.lanlarex.ui.mine.MineViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.mine.MineViewModel_Factory.create(s.userRepositoryProvider, s.tokenManagerProvider))
        .put(com.lanlarex.ui.mine.PersonalHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.mine.PersonalHomeViewModel_Factory.create(s.apiServiceProvider, s.userRepositoryProvider, s.contextProvider))
        .put(com.lanlarex.ui.settings.BindPhoneViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.settings.BindPhoneViewModel_Factory.create(s.userRepositoryProvider, s.tokenManagerProvider))
        .put(com.lanlarex.ui.settings.SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.settings.SettingsViewModel_Factory.create(s.tokenManagerProvider, s.userRepositoryProvider, s.apiServiceProvider, s.contextProvider))
        .put(com.lanlarex.ui.taskdetail.TaskDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.taskdetail.TaskDetailViewModel_Factory.create(s.taskRepositoryProvider, s.creditRepositoryProvider, s.tokenManagerProvider))
        .put(com.lanlarex.ui.wallet.PayPasswordViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.wallet.PayPasswordViewModel_Factory.create(s.userRepositoryProvider))
        .put(com.lanlarex.ui.wallet.RechargeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.wallet.RechargeViewModel_Factory.create(s.rechargeRepositoryProvider, s.walletRepositoryProvider))
        .put(com.lanlarex.ui.wallet.WalletDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.wallet.WalletDetailViewModel_Factory.create(s.walletRepositoryProvider))
        .put(com.lanlarex.ui.wallet.WalletViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.wallet.WalletViewModel_Factory.create(s.walletRepositoryProvider))
        .put(com.lanlarex.ui.wallet.WithdrawViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) com.lanlarex.ui.wallet.WithdrawViewModel_Factory.create(s.walletRepositoryProvider))
        .build());
  }

  // Collects the one module the singleton component needs; Hilt_LanlaRexApp supplies a module
  // wrapping the application itself and then calls build.
  public static final class Builder {
    /**
     * Null until applicationContextModule is called; build checks it.
     */
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      // checkNotNull fails at once on a null module, so a null never reaches build.
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public LanlaRexApp_HiltComponents.SingletonC build() {
      // Fails if applicationContextModule was never called, since there is no default module to
      // fall back on.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  // Handed out by SingletonCImpl.retainedComponentBuilder, one new builder per call.
  private static final class ActivityRetainedCBuilder implements LanlaRexApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Must be set through savedStateHandleHolder before build.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public LanlaRexApp_HiltComponents.ActivityRetainedC build() {
      // build fails unless savedStateHandleHolder was called first.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl);
    }
  }

  // Builder for the activity component, created by ActivityRetainedCImpl.activityComponentBuilder.
  private static final class ActivityCBuilder implements LanlaRexApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Must be set through activity before build.
     */
    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public LanlaRexApp_HiltComponents.ActivityC build() {
      // Same rule as the other builders: build fails unless activity was set.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl);
    }
  }

  // Builds a ViewModelCImpl; ActivityCImpl creates one for Hilt's internal factory and another on
  // every getViewModelComponentBuilder call.
  private static final class ViewModelCBuilder implements LanlaRexApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    /**
     * Both this and viewModelLifecycle stay null until their setters run; checkNotNull in each
     * setter rejects a null argument.
     */
    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public LanlaRexApp_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // Both the SavedStateHandle and the ViewModelLifecycle must be set, or build fails; unlike
      // the activity-level builders, this one passes its values on to the component it creates.
      return new ViewModelCImpl(singletonCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  // One component per view-model creation; it serves Hilt's ViewModelFactoriesEntryPoint by
  // handing out the map of view-model factories.
  private static final class ViewModelCImpl extends LanlaRexApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    /**
     * Package-visible, so hiltViewModelMap can pass it to a factory through
     * InstanceFactory.create(c.savedStateHandle).
     */
    final SavedStateHandle savedStateHandle;

    final ViewModelLifecycle viewModelLifecycle;

    private ViewModelCImpl(SingletonCImpl singletonCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.savedStateHandle = savedStateHandleParam;
      this.viewModelLifecycle = viewModelLifecycleParam;
    }

    /**
     * Delegates to the outer static method with this component, so the map is rebuilt on every
     * call rather than cached.
     */
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return hiltViewModelMap(this);
    }

    /**
     * Empty, so none of the view models here is built through an assisted factory.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return Collections.<Class<?>, Object>emptyMap();
    }
  }

  // Activity component: it holds no activity-scoped providers and only forwards to the singleton
  // component and to view-model builders.
  private static final class ActivityCImpl extends LanlaRexApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private ActivityCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the key set with a fresh ViewModelCBuilder; Hilt's default activity factory uses the
      // keys to decide which classes it builds and the builder to make their components.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Rebuilds the key map on each call from the same fixed list.
      return viewModelKeys();
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new builder on every call, all sharing the one SingletonCImpl.
      return new ViewModelCBuilder(singletonCImpl);
    }

    /** MainActivity has no @Inject members. */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }
  }

  // Retained component: it gives out activity component builders and owns one lifecycle object.
  private static final class ActivityRetainedCImpl extends LanlaRexApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    /**
     * Wrapped in DoubleCheck in the constructor, so it is never null after construction.
     */
    private final Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
      // DoubleCheck makes the lifecycle lazy and single: the first getActivityRetainedLifecycle
      // creates it, and later calls return that same object for this component.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.create());
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new builder per call; each ActivityCImpl made from it is given the singleton component,
      // not this retained one.
      return new ActivityCBuilder(singletonCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }
  }

  // Root component: every field is a provider assigned once in initialize. All but contextProvider
  // are wrapped in DoubleCheck, so each object is built on its first get() and then reused for as
  // long as this component lives.
  private static final class SingletonCImpl extends LanlaRexApp_HiltComponents.SingletonC {
    /**
     * Not wrapped in DoubleCheck; it hands back the context stored in the module rather than
     * making a new object.
     */
    private Provider<Context> contextProvider;

    /**
     * The database provider; both DAO providers draw from it.
     */
    private Provider<AppDatabase> provideAppDatabaseProvider;

    private Provider<UserProfileDao> provideUserProfileDaoProvider;

    private Provider<ApiCacheDao> provideApiCacheDaoProvider;

    private Provider<Gson> provideGsonProvider;

    /**
     * Created from the context provider, and taken by every repository except RechargeRepository
     * and FusionAuthRepository, and by several view models.
     */
    private Provider<TokenManager> tokenManagerProvider;

    /**
     * Takes no inputs; it is shared by all the repositories except FusionAuthRepository, and by
     * several view models.
     */
    private Provider<ApiService> apiServiceProvider;

    private Provider<ApiCacheStore> apiCacheStoreProvider;

    private Provider<UserRepository> userRepositoryProvider;

    private Provider<TaskRepository> taskRepositoryProvider;

    private Provider<WalletRepository> walletRepositoryProvider;

    private Provider<CertificationRepository> certificationRepositoryProvider;

    private Provider<NotificationRepository> notificationRepositoryProvider;

    private Provider<CreditRepository> creditRepositoryProvider;

    private Provider<DisputeRepository> disputeRepositoryProvider;

    private Provider<RechargeRepository> rechargeRepositoryProvider;

    private Provider<FusionAuthRepository> fusionAuthRepositoryProvider;

    private Provider<FusionAuthSdkManager> fusionAuthSdkManagerProvider;

    private Provider<AppPreloadManager> appPreloadManagerProvider;

    /**
     * All wiring happens in initialize; no object is built yet, because providers create objects
     * only on get().
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      initialize(applicationContextModuleParam);
    }

    /**
     * Order matters here because each create call stores the provider references it is given at
     * that moment; a provider assigned after the one that uses it would be passed in as null.
     */
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Comes first, because the database, token manager and task repository providers take this
      // reference.
      this.contextProvider = ApplicationContextModule_ProvideContextFactory.create(applicationContextModuleParam);
      this.provideAppDatabaseProvider = DoubleCheck.provider(AppModule_ProvideAppDatabaseFactory.create(contextProvider));
      // Both DAO providers take the same DoubleCheck database provider, so the user-profile DAO
      // and the cache DAO come from one AppDatabase.
      this.provideUserProfileDaoProvider = DoubleCheck.provider(AppModule_ProvideUserProfileDaoFactory.create(provideAppDatabaseProvider));
      this.provideApiCacheDaoProvider = DoubleCheck.provider(AppModule_ProvideApiCacheDaoFactory.create(provideAppDatabaseProvider));
      // Gson and the API service take no inputs, so their only constraint is to come before their
      // users: ApiCacheStore and the repositories.
      this.provideGsonProvider = DoubleCheck.provider(AppModule_ProvideGsonFactory.create());
      this.tokenManagerProvider = DoubleCheck.provider(AppModule_ProvideTokenManagerFactory.create(contextProvider));
      this.apiServiceProvider = DoubleCheck.provider(AppModule_ProvideApiServiceFactory.create());
      // ApiCacheStore combines the cache DAO with Gson; every repository except RechargeRepository
      // and FusionAuthRepository takes it.
      this.apiCacheStoreProvider = DoubleCheck.provider(ApiCacheStore_Factory.create(provideApiCacheDaoProvider, provideGsonProvider));
      // UserRepository is set before TaskRepository because the task repository's factory takes
      // userRepositoryProvider.
      this.userRepositoryProvider = DoubleCheck.provider(UserRepository_Factory.create(apiServiceProvider, tokenManagerProvider, provideUserProfileDaoProvider, apiCacheStoreProvider));
      this.taskRepositoryProvider = DoubleCheck.provider(TaskRepository_Factory.create(apiServiceProvider, apiCacheStoreProvider, tokenManagerProvider, userRepositoryProvider, contextProvider));
      this.walletRepositoryProvider = DoubleCheck.provider(WalletRepository_Factory.create(apiServiceProvider, apiCacheStoreProvider, tokenManagerProvider));
      this.certificationRepositoryProvider = DoubleCheck.provider(CertificationRepository_Factory.create(apiServiceProvider, apiCacheStoreProvider, tokenManagerProvider));
      this.notificationRepositoryProvider = DoubleCheck.provider(NotificationRepository_Factory.create(apiServiceProvider, apiCacheStoreProvider, tokenManagerProvider));
      this.creditRepositoryProvider = DoubleCheck.provider(CreditRepository_Factory.create(apiServiceProvider, apiCacheStoreProvider, tokenManagerProvider));
      this.disputeRepositoryProvider = DoubleCheck.provider(DisputeRepository_Factory.create(apiServiceProvider, apiCacheStoreProvider, tokenManagerProvider));
      // RechargeRepository takes only the API service.
      this.rechargeRepositoryProvider = DoubleCheck.provider(RechargeRepository_Factory.create(apiServiceProvider));
      // Takes no inputs, but it must precede the SDK manager that takes it.
      this.fusionAuthRepositoryProvider = DoubleCheck.provider(FusionAuthRepository_Factory.create());
      this.fusionAuthSdkManagerProvider = DoubleCheck.provider(FusionAuthSdkManager_Factory.create(fusionAuthRepositoryProvider));
      // Last, because it takes seven providers that must already be assigned: six repositories and
      // the token manager.
      this.appPreloadManagerProvider = DoubleCheck.provider(AppPreloadManager_Factory.create(taskRepositoryProvider, walletRepositoryProvider, userRepositoryProvider, certificationRepositoryProvider, notificationRepositoryProvider, creditRepositoryProvider, tokenManagerProvider));
    }

    @Override
    public void injectLanlaRexApp(LanlaRexApp lanlaRexApp) {
      // The first get() builds AppPreloadManager through its factory and caches it, so
      // MainViewModel's factory later receives the same instance; Hilt_LanlaRexApp.onCreate runs
      // this injection before LanlaRexApp.onCreate uses the field.
      LanlaRexApp_MembersInjector.injectAppPreloadManager(lanlaRexApp, appPreloadManagerProvider.get());
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new retained builder on each call, each tied to this singleton component.
      return new ActivityRetainedCBuilder(this);
    }
  }
}
