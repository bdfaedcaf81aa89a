/*
 * Builds a TokenManager from a Context provider. create keeps the provider, and each get call
 * fetches a Context and passes it to newInstance. newInstance constructs a new TokenManager every
 * time and keeps none.
 */
package com.lanlarex.data.local;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class TokenManager_Factory implements Factory<TokenManager> {
  private final Provider<Context> contextProvider;

  private TokenManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TokenManager get() {
    return newInstance(contextProvider.get());
  }

  public static TokenManager_Factory create(Provider<Context> contextProvider) {
    return new TokenManager_Factory(contextProvider);
  }

  // Callers that already hold a Context can use this without a provider.
  public static TokenManager newInstance(Context context) {
    return new TokenManager(context);
  }
}
