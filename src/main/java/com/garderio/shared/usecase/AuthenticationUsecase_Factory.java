/*
 * Builds AuthenticationUsecase for Dagger from providers of the user API, UserManager, device info
 * and an IO coroutine dispatcher. create() and the constructor only store these providers. get()
 * resolves each one in the order userApi, userManager, deviceInfo, ioDispatcher and hands them to
 * newInstance, which calls the constructor in the same order. Every get() returns a new use case.
 */
package com.garderio.shared.usecase;

import com.garderio.data.request.DeviceInfo;
import com.garderio.data.retrofit.UserApi;
import com.garderio.shared.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AuthenticationUsecase_Factory implements Factory<AuthenticationUsecase> {
  private final Provider<UserApi> userApiProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public AuthenticationUsecase_Factory(Provider<UserApi> userApiProvider,
      Provider<UserManager> userManagerProvider, Provider<DeviceInfo> deviceInfoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.userApiProvider = userApiProvider;
    this.userManagerProvider = userManagerProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public AuthenticationUsecase get() {
    // Any exception a provider throws propagates out of get() and no instance is built. The
    // providers listed after the one that failed are not called.
    return newInstance(userApiProvider.get(), userManagerProvider.get(), deviceInfoProvider.get(), ioDispatcherProvider.get());
  }

  public static AuthenticationUsecase_Factory create(Provider<UserApi> userApiProvider,
      Provider<UserManager> userManagerProvider, Provider<DeviceInfo> deviceInfoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new AuthenticationUsecase_Factory(userApiProvider, userManagerProvider, deviceInfoProvider, ioDispatcherProvider);
  }

  public static AuthenticationUsecase newInstance(UserApi userApi, UserManager userManager,
      DeviceInfo deviceInfo, CoroutineDispatcher ioDispatcher) {
    return new AuthenticationUsecase(userApi, userManager, deviceInfo, ioDispatcher);
  }
}
