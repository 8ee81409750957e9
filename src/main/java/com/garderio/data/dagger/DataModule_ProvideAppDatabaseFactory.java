/*
 * Builds an AppDatabase through the module's provideAppDatabase, passing it a Context taken from
 * an injected provider. get resolves that Context and hands it to the static helper. The helper
 * throws a NullPointerException if the module returns null.
 */
package com.garderio.data.dagger;

import android.content.Context;

import com.garderio.data.room.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideAppDatabaseFactory implements Factory<AppDatabase> {
  private final DataModule module;

  private final Provider<Context> appContextProvider;

  public DataModule_ProvideAppDatabaseFactory(DataModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public AppDatabase get() {
    // The Context is fetched on every call and the result is not stored, so repeated get calls
    // invoke provideAppDatabase again.
    return provideAppDatabase(module, appContextProvider.get());
  }

  public static DataModule_ProvideAppDatabaseFactory create(DataModule module,
      Provider<Context> appContextProvider) {
    return new DataModule_ProvideAppDatabaseFactory(module, appContextProvider);
  }

  public static AppDatabase provideAppDatabase(DataModule instance, Context appContext) {
    return Preconditions.checkNotNull(instance.provideAppDatabase(appContext), "Cannot return null from a non-@Nullable @Provides method");
  }
}
