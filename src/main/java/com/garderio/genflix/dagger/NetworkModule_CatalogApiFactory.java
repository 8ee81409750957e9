/*
 * Provides CatalogApi by taking a Retrofit instance from its provider and letting
 * NetworkModule.catalogApi build the API from it. Which Retrofit arrives depends on how the
 * component wires this provider.
 */
package com.garderio.genflix.dagger;

import com.garderio.data.retrofit.CatalogApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_CatalogApiFactory implements Factory<CatalogApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_CatalogApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CatalogApi get() {
    return catalogApi(module, retrofitProvider.get());
  }

  public static NetworkModule_CatalogApiFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_CatalogApiFactory(module, retrofitProvider);
  }

  public static CatalogApi catalogApi(NetworkModule instance, Retrofit retrofit) {
    // A null API from the module becomes a NullPointerException with this message at injection
    // time.
    return Preconditions.checkNotNull(
        instance.catalogApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
