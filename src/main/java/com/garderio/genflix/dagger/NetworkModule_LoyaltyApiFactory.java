/*
 * Provides LoyaltyApi by resolving Retrofit from its provider on each get() and passing it to
 * NetworkModule.loyaltyApi. No instance is kept between calls here.
 */
package com.garderio.genflix.dagger;

import com.garderio.data.retrofit.LoyaltyApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_LoyaltyApiFactory implements Factory<LoyaltyApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_LoyaltyApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LoyaltyApi get() {
    return loyaltyApi(module, retrofitProvider.get());
  }

  public static NetworkModule_LoyaltyApiFactory create(
      NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_LoyaltyApiFactory(module, retrofitProvider);
  }

  public static LoyaltyApi loyaltyApi(NetworkModule instance, Retrofit retrofit) {
    // If the module returns null, a NullPointerException with this message is thrown instead of
    // returning the null API.
    return Preconditions.checkNotNull(
        instance.loyaltyApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
