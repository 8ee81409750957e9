/*
 * Provides HistoryApi. get() resolves Retrofit through the held provider and delegates to
 * NetworkModule.historyApi, while the static helper does the same for a Retrofit already in hand.
 */
package com.garderio.genflix.dagger;

import com.garderio.data.retrofit.HistoryApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_HistoryApiFactory implements Factory<HistoryApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_HistoryApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public HistoryApi get() {
    return historyApi(module, retrofitProvider.get());
  }

  public static NetworkModule_HistoryApiFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_HistoryApiFactory(module, retrofitProvider);
  }

  public static HistoryApi historyApi(NetworkModule instance, Retrofit retrofit) {
    // Rejects a null HistoryApi with a NullPointerException carrying the message below, so the
    // failure shows up where the dependency is injected.
    return Preconditions.checkNotNull(
        instance.historyApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
