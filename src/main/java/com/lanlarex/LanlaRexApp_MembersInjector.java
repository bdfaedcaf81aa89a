/*
 * Fills the appPreloadManager field of a LanlaRexApp instance. create keeps the provider it is
 * given. Each injectMembers call asks that provider for a value and hands it to the static
 * injectAppPreloadManager, which assigns the field directly, so the field must stay visible to
 * this package.
 */
package com.lanlarex;

import com.lanlarex.data.preload.AppPreloadManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LanlaRexApp_MembersInjector implements MembersInjector<LanlaRexApp> {
  private final Provider<AppPreloadManager> appPreloadManagerProvider;

  private LanlaRexApp_MembersInjector(Provider<AppPreloadManager> appPreloadManagerProvider) {
    this.appPreloadManagerProvider = appPreloadManagerProvider;
  }

  @Override
  public void injectMembers(LanlaRexApp instance) {
    // get() runs on every call, so whether repeated injections share one manager is decided by the
    // provider, not here.
    injectAppPreloadManager(instance, appPreloadManagerProvider.get());
  }

  public static MembersInjector<LanlaRexApp> create(
      Provider<AppPreloadManager> appPreloadManagerProvider) {
    return new LanlaRexApp_MembersInjector(appPreloadManagerProvider);
  }

  @InjectedFieldSignature("com.lanlarex.LanlaRexApp.appPreloadManager")
  public static void injectAppPreloadManager(LanlaRexApp instance,
      AppPreloadManager appPreloadManager) {
    instance.appPreloadManager = appPreloadManager;
  }
}
