/*
 * Provides the String returned by AppModule.providesDeviceUUIDv4, resolving the Context that
 * method needs through a provider.
 */
package com.garderio.genflix.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Bound as a plain String, so any other String binding in the same component needs a qualifier to
 * avoid a conflict.
 */
public final class AppModule_ProvidesDeviceUUIDv4Factory implements Factory<String> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesDeviceUUIDv4Factory(
      AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return providesDeviceUUIDv4(module, contextProvider.get());
  }

  public static AppModule_ProvidesDeviceUUIDv4Factory create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvidesDeviceUUIDv4Factory(module, contextProvider);
  }

  public static String providesDeviceUUIDv4(AppModule instance, Context context) {
    // checkNotNull turns a null return into a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.providesDeviceUUIDv4(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
