/*
 * Provides a Retrofit.Builder from NetworkModule.providesBaseRetrofitBuilder, handing it the Gson
 * instance the provider supplies.
 */
package com.garderio.genflix.dagger;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesBaseRetrofitBuilderFactory
    implements Factory<Retrofit.Builder> {
  private final NetworkModule module;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvidesBaseRetrofitBuilderFactory(
      NetworkModule module, Provider<Gson> gsonProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit.Builder get() {
    // Gson is resolved only when a builder is requested. Each get() calls the module again rather
    // than reusing an earlier builder.
    return providesBaseRetrofitBuilder(module, gsonProvider.get());
  }

  public static NetworkModule_ProvidesBaseRetrofitBuilderFactory create(
      NetworkModule module, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvidesBaseRetrofitBuilderFactory(module, gsonProvider);
  }

  public static Retrofit.Builder providesBaseRetrofitBuilder(NetworkModule instance, Gson gson) {
    // A null builder from the module becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.providesBaseRetrofitBuilder(gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
