/*
 * Provides an OkHttpClient.Builder that NetworkModule.okhttpBuilder builds from a Context resolved
 * through the provider.
 */
package com.garderio.genflix.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_OkhttpBuilderFactory implements Factory<OkHttpClient.Builder> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_OkhttpBuilderFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient.Builder get() {
    // Each call asks the module again. A builder is mutable, so whether callers share one depends
    // on how the module and component scope it, not on this factory.
    return okhttpBuilder(module, contextProvider.get());
  }

  public static NetworkModule_OkhttpBuilderFactory create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_OkhttpBuilderFactory(module, contextProvider);
  }

  public static OkHttpClient.Builder okhttpBuilder(NetworkModule instance, Context context) {
    // A null builder causes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.okhttpBuilder(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
