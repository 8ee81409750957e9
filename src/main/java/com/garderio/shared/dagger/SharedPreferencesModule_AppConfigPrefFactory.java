/*
 * Supplies the SharedPreferences from SharedPreferencesModule.appConfigPref: get() takes a Context
 * from the provider and passes it, with the module, to the static appConfigPref. Nothing is cached
 * here, so each get() calls the module method again.
 */
package com.garderio.shared.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_AppConfigPrefFactory implements Factory<SharedPreferences> {
  private final SharedPreferencesModule module;

  private final Provider<Context> contextProvider;

  public SharedPreferencesModule_AppConfigPrefFactory(SharedPreferencesModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return appConfigPref(module, contextProvider.get());
  }

  public static SharedPreferencesModule_AppConfigPrefFactory create(SharedPreferencesModule module,
      Provider<Context> contextProvider) {
    return new SharedPreferencesModule_AppConfigPrefFactory(module, contextProvider);
  }

  public static SharedPreferences appConfigPref(SharedPreferencesModule instance, Context context) {
    // A null from the module throws NullPointerException with this message instead of reaching the
    // caller.
    return Preconditions.checkNotNull(
        instance.appConfigPref(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
