/*
 * Dagger factory for UserRepository, which takes a UserApi and a coroutine dispatcher. The factory
 * stores the two providers, and each get asks both for a value and builds a new repository.
 */
package com.garderio.data.repository;

import com.garderio.data.retrofit.UserApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UserRepository_Factory implements Factory<UserRepository> {
  private final Provider<UserApi> userApiProvider;

  private final Provider<CoroutineDispatcher> networkDispatcherProvider;

  public UserRepository_Factory(Provider<UserApi> userApiProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider) {
    this.userApiProvider = userApiProvider;
    this.networkDispatcherProvider = networkDispatcherProvider;
  }

  @Override
  public UserRepository get() {
    return newInstance(userApiProvider.get(), networkDispatcherProvider.get());
  }

  public static UserRepository_Factory create(Provider<UserApi> userApiProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider) {
    return new UserRepository_Factory(userApiProvider, networkDispatcherProvider);
  }

  // Lets code that already holds the API and the dispatcher build the repository without going
  // through providers.
  public static UserRepository newInstance(UserApi userApi, CoroutineDispatcher networkDispatcher) {
    return new UserRepository(userApi, networkDispatcher);
  }
}
