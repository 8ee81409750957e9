/*
 * Produces a SubscriptionApi by passing the Retrofit from retrofitProvider to
 * NetworkModule.subscriptionApi, which runs again on every get().
 */
package com.garderio.genflix.dagger;

import com.garderio.data.retrofit.SubscriptionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_SubscriptionApiFactory implements Factory<SubscriptionApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_SubscriptionApiFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SubscriptionApi get() {
    // No caching happens here; each call goes back to the module with whatever Retrofit the
    // provider returns.
    return subscriptionApi(module, retrofitProvider.get());
  }

  public static NetworkModule_SubscriptionApiFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_SubscriptionApiFactory(module, retrofitProvider);
  }

  public static SubscriptionApi subscriptionApi(NetworkModule instance, Retrofit retrofit) {
    // A null from the module method is rejected with NullPointerException.
    return Preconditions.checkNotNull(instance.subscriptionApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
