/*
 * Produces a RefreshTokenApi from the Retrofit supplied by retrofitProvider by calling
 * NetworkModule.refreshTokenApi; create wraps the constructor.
 */
package com.garderio.genflix.dagger;

import com.garderio.data.retrofit.RefreshTokenApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_RefreshTokenApiFactory implements Factory<RefreshTokenApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_RefreshTokenApiFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public RefreshTokenApi get() {
    // No result is cached here: each get() fetches a Retrofit and runs the module method again.
    return refreshTokenApi(module, retrofitProvider.get());
  }

  public static NetworkModule_RefreshTokenApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_RefreshTokenApiFactory(module, retrofitProvider);
  }

  public static RefreshTokenApi refreshTokenApi(NetworkModule instance, Retrofit retrofit) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.refreshTokenApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
