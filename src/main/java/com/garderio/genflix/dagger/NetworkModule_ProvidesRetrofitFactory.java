/*
 * Builds the Retrofit for authenticated traffic. It hands an OkHttpClient builder, a Retrofit
 * builder, two interceptors and a refresh-token authenticator to NetworkModule.providesRetrofit.
 * get() draws each dependency from its provider and calls the static providesRetrofit, which
 * throws rather than return null. The two interceptor providers share the type
 * Provider<Interceptor>, so only their position tells them apart. commonInterceptorProvider comes
 * before authInterceptorProvider in the constructor, in create and in the module call.
 */
package com.garderio.genflix.dagger;

import com.garderio.shared.retrofit.authenticator.RefreshTokenAuthenticator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<OkHttpClient.Builder> httpClientBuilderProvider;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<Interceptor> commonInterceptorProvider;

  /**
   * Has the same type as commonInterceptorProvider, so swapping the two at construction still
   * compiles but hands each interceptor to the other parameter.
   */
  private final Provider<Interceptor> authInterceptorProvider;

  private final Provider<RefreshTokenAuthenticator> tokenAuthenticatorProvider;

  public NetworkModule_ProvidesRetrofitFactory(
      NetworkModule module,
      Provider<OkHttpClient.Builder> httpClientBuilderProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<Interceptor> commonInterceptorProvider,
      Provider<Interceptor> authInterceptorProvider,
      Provider<RefreshTokenAuthenticator> tokenAuthenticatorProvider) {
    this.module = module;
    this.httpClientBuilderProvider = httpClientBuilderProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.commonInterceptorProvider = commonInterceptorProvider;
    this.authInterceptorProvider = authInterceptorProvider;
    this.tokenAuthenticatorProvider = tokenAuthenticatorProvider;
  }

  @Override
  public Retrofit get() {
    // The argument order follows providesRetrofit's parameter list, and all five providers are
    // queried again on every get().
    return providesRetrofit(module, httpClientBuilderProvider.get(), retrofitBuilderProvider.get(), commonInterceptorProvider.get(), authInterceptorProvider.get(), tokenAuthenticatorProvider.get());
  }

  public static NetworkModule_ProvidesRetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient.Builder> httpClientBuilderProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider,
      Provider<Interceptor> commonInterceptorProvider,
      Provider<Interceptor> authInterceptorProvider,
      Provider<RefreshTokenAuthenticator> tokenAuthenticatorProvider) {
    return new NetworkModule_ProvidesRetrofitFactory(module, httpClientBuilderProvider, retrofitBuilderProvider, commonInterceptorProvider, authInterceptorProvider, tokenAuthenticatorProvider);
  }

  public static Retrofit providesRetrofit(NetworkModule instance,
      OkHttpClient.Builder httpClientBuilder, Retrofit.Builder retrofitBuilder,
      Interceptor commonInterceptor, Interceptor authInterceptor,
      RefreshTokenAuthenticator tokenAuthenticator) {
    // A null return from the module method becomes a NullPointerException carrying this message
    // instead of reaching the injection site.
    return Preconditions.checkNotNull(instance.providesRetrofit(httpClientBuilder, retrofitBuilder, commonInterceptor, authInterceptor, tokenAuthenticator), "Cannot return null from a non-@Nullable @Provides method");
  }
}
