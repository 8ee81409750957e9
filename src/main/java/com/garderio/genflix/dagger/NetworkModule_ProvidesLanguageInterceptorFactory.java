/*
 * Provides an Interceptor from NetworkModule.providesLanguageInterceptor, which takes no
 * dependencies, so this factory holds only the module.
 */
package com.garderio.genflix.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class NetworkModule_ProvidesLanguageInterceptorFactory implements Factory<Interceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvidesLanguageInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Interceptor get() {
    return providesLanguageInterceptor(module);
  }

  public static NetworkModule_ProvidesLanguageInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvidesLanguageInterceptorFactory(module);
  }

  public static Interceptor providesLanguageInterceptor(NetworkModule instance) {
    // checkNotNull throws a NullPointerException with this message if the module returns null,
    // instead of injecting it.
    return Preconditions.checkNotNull(
        instance.providesLanguageInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
