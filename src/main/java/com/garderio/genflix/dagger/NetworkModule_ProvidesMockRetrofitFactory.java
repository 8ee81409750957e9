/*
 * Supplies a Retrofit for injection by passing this factory's module to
 * NetworkModule.providesMockRetrofit. Each get() takes an OkHttpClient builder, a Retrofit builder
 * and a common interceptor from the three providers. It passes them to the static
 * providesMockRetrofit, which rejects a null result. create is the static way to build the factory
 * from the module and the three providers.
 */
package com.garderio.genflix.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesMockRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient.Builder> httpClientBuilderProvider;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<Interceptor> commonInterceptorProvider;

  public NetworkModule_ProvidesMockRetrofitFactory(
      NetworkModule module,
      Provider<OkHttpClient.Builder> httpClientBuilderProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<Interceptor> commonInterceptorProvider) {
    this.module = module;
    this.httpClientBuilderProvider = httpClientBuilderProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.commonInterceptorProvider = commonInterceptorProvider;
  }

  @Override
  public Retrofit get() {
    // Every provider is asked again on each call, so whether the builders are new or shared
    // depends on how those providers behave, not on this class.
    return providesMockRetrofit(module, httpClientBuilderProvider.get(), retrofitBuilderProvider.get(), commonInterceptorProvider.get());
  }

  public static NetworkModule_ProvidesMockRetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient.Builder> httpClientBuilderProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<Interceptor> commonInterceptorProvider) {
    return new NetworkModule_ProvidesMockRetrofitFactory(module, httpClientBuilderProvider, retrofitBuilderProvider, commonInterceptorProvider);
  }

  public static Retrofit providesMockRetrofit(NetworkModule instance,
      OkHttpClient.Builder httpClientBuilder, Retrofit.Builder retrofitBuilder,
      Interceptor commonInterceptor) {
    // checkNotNull throws a NullPointerException with this message if the module method returns
    // null, so injection sites never receive a null Retrofit.
    return Preconditions.checkNotNull(instance.providesMockRetrofit(httpClientBuilder, retrofitBuilder, commonInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
