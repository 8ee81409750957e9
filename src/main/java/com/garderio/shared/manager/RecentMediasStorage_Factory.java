/*
 * Builds RecentMediasStorage for Dagger from three providers: SharedPreferences, a coroutine
 * dispatcher for IO work and a Gson instance. create() and the constructor only store the
 * providers. get() resolves all three in that order and hands them to newInstance, which calls the
 * constructor, so every get() gives a new storage object.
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
public final class RecentMediasStorage_Factory implements Factory<RecentMediasStorage> {
  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<Gson> gsonProvider;

  public RecentMediasStorage_Factory(Provider<SharedPreferences> prefsProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Gson> gsonProvider) {
    this.prefsProvider = prefsProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public RecentMediasStorage get() {
    // Argument order must match the constructor: prefs, then dispatcher, then gson. The three
    // parameter types differ, so a mismatch fails to compile rather than wiring the wrong value.
    return newInstance(prefsProvider.get(), ioDispatcherProvider.get(), gsonProvider.get());
  }

  public static RecentMediasStorage_Factory create(Provider<SharedPreferences> prefsProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Gson> gsonProvider) {
    return new RecentMediasStorage_Factory(prefsProvider, ioDispatcherProvider, gsonProvider);
  }

  public static RecentMediasStorage newInstance(SharedPreferences prefs,
      CoroutineDispatcher ioDispatcher, Gson gson) {
    return new RecentMediasStorage(prefs, ioDispatcher, gson);
  }
}
