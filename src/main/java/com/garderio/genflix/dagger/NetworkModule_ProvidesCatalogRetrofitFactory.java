/*
 * Builds the Retrofit instance for the catalog API from five inputs: an OkHttp client builder, a
 * Retrofit builder and three interceptors. Each input is held behind its own provider. get()
 * resolves every provider in declaration order and passes the results, with the module, to the
 * static providesCatalogRetrofit. That method forwards to NetworkModule.providesCatalogRetrofit
 * and rejects a null result. Nothing is cached, so each get() resolves all five providers again.
 */
package com.garderio.genflix.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesCatalogRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient.Builder> httpClientBuilderProvider;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  /**
   * The three Interceptor providers share one type, so only their position tells them apart.
   * Swapping two of them in the constructor or create call would still compile but would hand the
   * module the wrong interceptor.
   */
  private final Provider<Interceptor> localeInterceptorProvider;

  private final Provider<Interceptor> commonInterceptorProvider;

  private final Provider<Interceptor> authInterceptorProvider;

  public NetworkModule_ProvidesCatalogRetrofitFactory(
      NetworkModule module,
      Provider<OkHttpClient.Builder> httpClientBuilderProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<Interceptor> localeInterceptorProvider,
      Provider<Interceptor> commonInterceptorProvider,
      Provider<Interceptor> authInterceptorProvider) {
    this.module = module;
    this.httpClientBuilderProvider = httpClientBuilderProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.localeInterceptorProvider = localeInterceptorProvider;
    this.commonInterceptorProvider = commonInterceptorProvider;
    this.authInterceptorProvider = authInterceptorProvider;
  }

  @Override
  public Retrofit get() {
    // Providers are read left to right, so the client builder and the Retrofit builder are
    // resolved before the interceptors.
    return providesCatalogRetrofit(
        module,
        httpClientBuilderProvider.get(),
        retrofitBuilderProvider.get(),
        localeInterceptorProvider.get(),
        commonInterceptorProvider.get(),
        authInterceptorProvider.get());
  }

  public static NetworkModule_ProvidesCatalogRetrofitFactory create(
      NetworkModule module,
      Provider<OkHttpClient.Builder> httpClientBuilderProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<Interceptor> localeInterceptorProvider,
      Provider<Interceptor> commonInterceptorProvider,
      Provider<Interceptor> authInterceptorProvider) {
    return new NetworkModule_ProvidesCatalogRetrofitFactory(
        module,
        httpClientBuilderProvider,
        retrofitBuilderProvider,
        localeInterceptorProvider,
        commonInterceptorProvider,
        authInterceptorProvider);
  }

  public static Retrofit providesCatalogRetrofit(
      NetworkModule instance,
      OkHttpClient.Builder httpClientBuilder,
      Retrofit.Builder retrofitBuilder,
      Interceptor localeInterceptor,
      Interceptor commonInterceptor,
      Interceptor authInterceptor) {
    // The module receives the interceptors in locale, common, auth order. The order in which they
    // take effect is decided inside the module, not here.
    return Preconditions.checkNotNull(
        instance.providesCatalogRetrofit(
            httpClientBuilder,
            retrofitBuilder,
            localeInterceptor,
            commonInterceptor,
            authInterceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
