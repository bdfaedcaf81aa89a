/*
 * Builds MineViewModel instances for Dagger. create stores one provider for each constructor
 * argument. Each get call asks both providers for a value and passes them to newInstance, which
 * calls the constructor. The factory caches nothing, so whether repeated get calls share a
 * UserRepository or TokenManager depends only on the providers passed in.
 */
package com.lanlarex.ui.mine;

import com.lanlarex.data.local.TokenManager;
import com.lanlarex.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MineViewModel_Factory implements Factory<MineViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  private MineViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public MineViewModel get() {
    // The providers are read in constructor order, the user repository first and then the token
    // manager, on every call.
    return newInstance(userRepositoryProvider.get(), tokenManagerProvider.get());
  }

  public static MineViewModel_Factory create(Provider<UserRepository> userRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new MineViewModel_Factory(userRepositoryProvider, tokenManagerProvider);
  }

  public static MineViewModel newInstance(UserRepository userRepository,
      TokenManager tokenManager) {
    return new MineViewModel(userRepository, tokenManager);
  }
}
