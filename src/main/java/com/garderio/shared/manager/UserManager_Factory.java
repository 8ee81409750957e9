/*
 * Builds UserManager for Dagger from providers of the user SharedPreferences, Gson and an IO
 * coroutine dispatcher. get() resolves each provider at call time and passes the values to
 * newInstance, so every call yields a new UserManager. newInstance can also be called directly to
 * construct one from values already in hand.
 */
package com.garderio.shared.manager;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class UserManager_Factory implements Factory<UserManager> {
  private final Provider<SharedPreferences> userPrefsProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public UserManager_Factory(Provider<SharedPreferences> userPrefsProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.userPrefsProvider = userPrefsProvider;
    this.gsonProvider = gsonProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public UserManager get() {
    // The order here is prefs, gson, dispatcher, which differs from RecentMediasStorage_Factory.
    // It follows the UserManager constructor as called in newInstance.
    return newInstance(userPrefsProvider.get(), gsonProvider.get(), ioDispatcherProvider.get());
  }

  public static UserManager_Factory create(Provider<SharedPreferences> userPrefsProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new UserManager_Factory(userPrefsProvider, gsonProvider, ioDispatcherProvider);
  }

  public static UserManager newInstance(SharedPreferences userPrefs, Gson gson,
      CoroutineDispatcher ioDispatcher) {
    return new UserManager(userPrefs, gson, ioDispatcher);
  }
}
