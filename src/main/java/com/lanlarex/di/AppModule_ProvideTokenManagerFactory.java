/*
 * Dagger factory that produces a TokenManager from the Context supplied by contextProvider. get()
 * fetches the Context and passes it to the static provideTokenManager, which calls
 * AppModule.provideTokenManager and throws NullPointerException on a null result.
 */
package com.lanlarex.di;

import android.content.Context;

import com.lanlarex.data.local.TokenManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * The binding of TokenManager: this @Provides method takes precedence over TokenManager's @Inject
 * constructor, so the token also reaches RetrofitClient.
 */
public final class AppModule_ProvideTokenManagerFactory implements Factory<TokenManager> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideTokenManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TokenManager get() {
    // Each call asks AppModule again; whether callers share one TokenManager depends on how the
    // component scopes this binding.
    return provideTokenManager(contextProvider.get());
  }

  public static AppModule_ProvideTokenManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideTokenManagerFactory(contextProvider);
  }

  public static TokenManager provideTokenManager(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTokenManager(context));
  }
}
