/*
 * Builds AppConfigManager objects for Dagger from a SharedPreferences provider. Each get() asks
 * the provider for the preferences and passes them to newInstance, which calls the constructor
 * directly, so every call returns a new manager.
 */
package com.garderio.shared.manager;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppConfigManager_Factory implements Factory<AppConfigManager> {
  // The provider is stored rather than resolved here, so the preferences are fetched on each get()
  // call and not when the factory is built.
  private final Provider<SharedPreferences> appConfigPrefProvider;

  public AppConfigManager_Factory(Provider<SharedPreferences> appConfigPrefProvider) {
    this.appConfigPrefProvider = appConfigPrefProvider;
  }

  @Override
  public AppConfigManager get() {
    return newInstance(appConfigPrefProvider.get());
  }

  public static AppConfigManager_Factory create(
      Provider<SharedPreferences> appConfigPrefProvider) {
    return new AppConfigManager_Factory(appConfigPrefProvider);
  }

  public static AppConfigManager newInstance(SharedPreferences appConfigPref) {
    return new AppConfigManager(appConfigPref);
  }
}
