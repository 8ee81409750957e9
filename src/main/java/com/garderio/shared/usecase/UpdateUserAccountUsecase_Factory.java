/*
 * Builds UpdateUserAccountUsecase for Dagger from six providers: the user API, UserManager, Gson,
 * the refresh-token API, device info and an IO coroutine dispatcher. It shares the
 * RefreshTokenApi, DeviceInfo, Gson and UserManager dependency types with
 * RefreshTokenAuthenticator_Factory. The providers are held until get(), which resolves them left
 * to right and passes the results to newInstance. A new use case is returned on every call.
 */
package com.garderio.shared.usecase;

import com.google.gson.Gson;
import com.garderio.data.request.DeviceInfo;
import com.garderio.data.retrofit.RefreshTokenApi;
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
public final class UpdateUserAccountUsecase_Factory implements Factory<UpdateUserAccountUsecase> {
  private final Provider<UserApi> userApiProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<RefreshTokenApi> refreshTokenApiProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public UpdateUserAccountUsecase_Factory(Provider<UserApi> userApiProvider,
      Provider<UserManager> userManagerProvider, Provider<Gson> gsonProvider,
      Provider<RefreshTokenApi> refreshTokenApiProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.userApiProvider = userApiProvider;
    this.userManagerProvider = userManagerProvider;
    this.gsonProvider = gsonProvider;
    this.refreshTokenApiProvider = refreshTokenApiProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public UpdateUserAccountUsecase get() {
    // If any provider throws, the exception leaves get() before the later providers run, and no
    // use case is constructed.
    return newInstance(userApiProvider.get(), userManagerProvider.get(), gsonProvider.get(), refreshTokenApiProvider.get(), deviceInfoProvider.get(), ioDispatcherProvider.get());
  }

  public static UpdateUserAccountUsecase_Factory create(Provider<UserApi> userApiProvider,
      Provider<UserManager> userManagerProvider, Provider<Gson> gsonProvider,
      Provider<RefreshTokenApi> refreshTokenApiProvider,
      Provider<DeviceInfo> deviceInfoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new UpdateUserAccountUsecase_Factory(userApiProvider, userManagerProvider, gsonProvider, refreshTokenApiProvider, deviceInfoProvider, ioDispatcherProvider);
  }

  // This static method builds the use case from values already in hand without going through
  // providers. Its argument order matches the constructor.
  public static UpdateUserAccountUsecase newInstance(UserApi userApi, UserManager userManager,
      Gson gson, RefreshTokenApi refreshTokenApi, DeviceInfo deviceInfo,
      CoroutineDispatcher ioDispatcher) {
    return new UpdateUserAccountUsecase(userApi, userManager, gson, refreshTokenApi, deviceInfo, ioDispatcher);
  }
}
