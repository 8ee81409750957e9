/*
 * Provides an Interceptor by passing the UserManager from the held provider to
 * NetworkModule.providesCommonInterceptor. It takes the same input type and returns the same type
 * as the authorization interceptor factory, so the two differ only in which module method they
 * call.
 */
package com.garderio.genflix.dagger;

import com.garderio.shared.manager.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetworkModule_ProvidesCommonInterceptorFactory implements Factory<Interceptor> {
  private final NetworkModule module;

  private final Provider<UserManager> userManagerProvider;

  public NetworkModule_ProvidesCommonInterceptorFactory(
      NetworkModule module, Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public Interceptor get() {
    return providesCommonInterceptor(module, userManagerProvider.get());
  }

  public static NetworkModule_ProvidesCommonInterceptorFactory create(
      NetworkModule module, Provider<UserManager> userManagerProvider) {
    return new NetworkModule_ProvidesCommonInterceptorFactory(module, userManagerProvider);
  }

  public static Interceptor providesCommonInterceptor(
      NetworkModule instance, UserManager userManager) {
    // A null interceptor from the module triggers a NullPointerException with this message instead
    // of being injected.
    return Preconditions.checkNotNull(
        instance.providesCommonInterceptor(userManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
