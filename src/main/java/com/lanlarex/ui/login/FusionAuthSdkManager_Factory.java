/*
 * Creates FusionAuthSdkManager objects for Dagger from a FusionAuthRepository provider. create()
 * stores the provider, and each get() takes a repository from it and passes it to newInstance(),
 * which runs the constructor.
 */
package com.lanlarex.ui.login;

import com.lanlarex.data.repository.FusionAuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class FusionAuthSdkManager_Factory implements Factory<FusionAuthSdkManager> {
  // This is the only dependency, and it is resolved lazily on each get().
  private final Provider<FusionAuthRepository> repositoryProvider;

  private FusionAuthSdkManager_Factory(Provider<FusionAuthRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FusionAuthSdkManager get() {
    // There is no caching here: two get() calls return two distinct managers.
    return newInstance(repositoryProvider.get());
  }

  public static FusionAuthSdkManager_Factory create(
      Provider<FusionAuthRepository> repositoryProvider) {
    return new FusionAuthSdkManager_Factory(repositoryProvider);
  }

  public static FusionAuthSdkManager newInstance(FusionAuthRepository repository) {
    return new FusionAuthSdkManager(repository);
  }
}
