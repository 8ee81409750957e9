/*
 * Produces a UserApi by taking a Retrofit from retrofitProvider on each get() and passing it to
 * NetworkModule.providesUserHttpService; create is the static route to a factory instance.
 */
package com.garderio.genflix.dagger;

import com.garderio.data.retrofit.UserApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesUserHttpServiceFactory implements Factory<UserApi> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvidesUserHttpServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserApi get() {
    return providesUserHttpService(module, retrofitProvider.get());
  }

  public static NetworkModule_ProvidesUserHttpServiceFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidesUserHttpServiceFactory(module, retrofitProvider);
  }

  public static UserApi providesUserHttpService(NetworkModule instance, Retrofit retrofit) {
    // Lets callers that already hold a module and a Retrofit get the service without a factory; a
    // null from the module raises NullPointerException.
    return Preconditions.checkNotNull(instance.providesUserHttpService(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
