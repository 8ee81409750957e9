/*
 * Provides an OkHttp Interceptor from NetworkModule.providesAuthorizationInterceptor, passing it
 * the UserManager resolved through the provider. Other factories in this package also bind
 * Interceptor, so Dagger needs distinct keys, such as qualifiers, to tell these bindings apart.
 */
package com.garderio.genflix.dagger;

import com.garderio.shared.manager.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetworkModule_ProvidesAuthorizationInterceptorFactory
    implements Factory<Interceptor> {
  private final NetworkModule module;

  private final Provider<UserManager> userManagerProvider;

  public NetworkModule_ProvidesAuthorizationInterceptorFactory(
      NetworkModule module, Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public Interceptor get() {
    return providesAuthorizationInterceptor(module, userManagerProvider.get());
  }

  public static NetworkModule_ProvidesAuthorizationInterceptorFactory create(
      NetworkModule module, Provider<UserManager> userManagerProvider) {
    return new NetworkModule_ProvidesAuthorizationInterceptorFactory(module, userManagerProvider);
  }

  public static Interceptor providesAuthorizationInterceptor(
      NetworkModule instance, UserManager userManager) {
    // checkNotNull throws a NullPointerException with the message below if the module returns a
    // null interceptor.
    return Preconditions.checkNotNull(
        instance.providesAuthorizationInterceptor(userManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
