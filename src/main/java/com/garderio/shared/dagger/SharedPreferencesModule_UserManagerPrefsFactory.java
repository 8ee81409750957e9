/*
 * Supplies the SharedPreferences from SharedPreferencesModule.userManagerPrefs: get() fetches a
 * Context from the provider and passes it, with the module, to the static userManagerPrefs. The
 * result is not stored, so each get() calls the module method anew.
 */
package com.garderio.shared.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_UserManagerPrefsFactory implements Factory<SharedPreferences> {
  private final SharedPreferencesModule module;

  private final Provider<Context> contextProvider;

  public SharedPreferencesModule_UserManagerPrefsFactory(SharedPreferencesModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return userManagerPrefs(module, contextProvider.get());
  }

  public static SharedPreferencesModule_UserManagerPrefsFactory create(SharedPreferencesModule module,
      Provider<Context> contextProvider) {
    return new SharedPreferencesModule_UserManagerPrefsFactory(module, contextProvider);
  }

  public static SharedPreferences userManagerPrefs(SharedPreferencesModule instance, Context context) {
    // A null result throws NullPointerException carrying this message, so no injected field
    // receives null.
    return Preconditions.checkNotNull(
        instance.userManagerPrefs(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
