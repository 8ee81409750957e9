/*
 * Produces an AppSettingsApi by passing the Retrofit from retrofitProvider to
 * NetworkModule.settingsApi on every get(), and refuses a null result.
 */
package com.garderio.genflix.dagger;

import com.garderio.data.retrofit.AppSettingsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_SettingsApiFactory implements Factory<AppSettingsApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_SettingsApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AppSettingsApi get() {
    return settingsApi(module, retrofitProvider.get());
  }

  public static NetworkModule_SettingsApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_SettingsApiFactory(module, retrofitProvider);
  }

  public static AppSettingsApi settingsApi(NetworkModule instance, Retrofit retrofit) {
    // Static so it can be called with an existing module and Retrofit; a null from the module
    // raises NullPointerException.
    return Preconditions.checkNotNull(instance.settingsApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
