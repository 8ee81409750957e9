/*
 * Supplies the SharedPreferences from SharedPreferencesModule.recentMediasStorage: get() takes a
 * Context from the provider and hands it, with the module, to the static recentMediasStorage. No
 * result is kept, so every get() asks the module again.
 */
package com.garderio.shared.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_RecentMediasStorageFactory implements Factory<SharedPreferences> {
  private final SharedPreferencesModule module;

  private final Provider<Context> contextProvider;

  public SharedPreferencesModule_RecentMediasStorageFactory(SharedPreferencesModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return recentMediasStorage(module, contextProvider.get());
  }

  public static SharedPreferencesModule_RecentMediasStorageFactory create(SharedPreferencesModule module,
      Provider<Context> contextProvider) {
    return new SharedPreferencesModule_RecentMediasStorageFactory(module, contextProvider);
  }

  public static SharedPreferences recentMediasStorage(SharedPreferencesModule instance, Context context) {
    // If the module returns null, a NullPointerException with this message is thrown rather than
    // null being injected.
    return Preconditions.checkNotNull(
        instance.recentMediasStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
