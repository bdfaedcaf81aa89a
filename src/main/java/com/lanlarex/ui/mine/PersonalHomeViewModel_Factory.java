/*
 * Builds PersonalHomeViewModel instances for Dagger. create stores one provider each for the API
 * service, the user repository and the Android Context. Each get call pulls a value from all three
 * providers and passes them to newInstance, which calls the constructor. The factory keeps no
 * instance between calls, so every get yields a new view model.
 */
package com.lanlarex.ui.mine;

import android.content.Context;

import com.lanlarex.data.api.ApiService;
import com.lanlarex.data.repository.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PersonalHomeViewModel_Factory implements Factory<PersonalHomeViewModel> {
  private final Provider<ApiService> apiServiceProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<Context> contextProvider;

  private PersonalHomeViewModel_Factory(Provider<ApiService> apiServiceProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Context> contextProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PersonalHomeViewModel get() {
    // Providers are read in constructor order (API service, repository, context). Each call reads
    // them again, so a provider that makes new objects gives each view model its own copy.
    return newInstance(apiServiceProvider.get(), userRepositoryProvider.get(), contextProvider.get());
  }

  public static PersonalHomeViewModel_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<UserRepository> userRepositoryProvider, Provider<Context> contextProvider) {
    return new PersonalHomeViewModel_Factory(apiServiceProvider, userRepositoryProvider, contextProvider);
  }

  // Callable without providers, for example to build the view model directly from ready
  // dependencies.
  public static PersonalHomeViewModel newInstance(ApiService apiService,
      UserRepository userRepository, Context context) {
    return new PersonalHomeViewModel(apiService, userRepository, context);
  }
}
