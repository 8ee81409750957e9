/*
 * Builds RefreshTokenAuthenticator for Dagger from five providers: the user manager, device info,
 * Gson, the refresh-token API and the use case that clears user data. The factory only stores
 * providers, and nothing is resolved until get(). get() pulls one value from each provider and
 * passes them to newInstance in constructor order. UserManager and ClearUserDataUsecase have their
 * own factories here, and ClearUserDataUsecase_Factory itself takes a UserManager provider.
 */
package com.garderio.shared.retrofit.authenticator;

import com.google.gson.Gson;
import com.garderio.data.request.DeviceInfo;
import com.garderio.data.retrofit.RefreshTokenApi;
import com.garderio.shared.manager.UserManager;
import com.garderio.shared.usecase.ClearUserDataUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RefreshTokenAuthenticator_Factory implements Factory<RefreshTokenAuthenticator> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<RefreshTokenApi> refreshTokenApiProvider;

  private final Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  public RefreshTokenAuthenticator_Factory(Provider<UserManager> userManagerProvider,
      Provider<DeviceInfo> deviceInfoProvider, Provider<Gson> gsonProvider,
      Provider<RefreshTokenApi> refreshTokenApiProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider) {
    this.userManagerProvider = userManagerProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.gsonProvider = gsonProvider;
    this.refreshTokenApiProvider = refreshTokenApiProvider;
    this.clearUserDataUsecaseProvider = clearUserDataUsecaseProvider;
  }

  @Override
  public RefreshTokenAuthenticator get() {
    // Each get() calls every provider again, so each time it builds a new authenticator from
    // whatever instances those providers return. Java evaluates the arguments left to right, so if
    // one provider throws, the later providers are not called.
    return newInstance(userManagerProvider.get(), deviceInfoProvider.get(), gsonProvider.get(), refreshTokenApiProvider.get(), clearUserDataUsecaseProvider.get());
  }

  public static RefreshTokenAuthenticator_Factory create(
      Provider<UserManager> userManagerProvider, Provider<DeviceInfo> deviceInfoProvider,
      Provider<Gson> gsonProvider, Provider<RefreshTokenApi> refreshTokenApiProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider) {
    return new RefreshTokenAuthenticator_Factory(userManagerProvider, deviceInfoProvider, gsonProvider, refreshTokenApiProvider, clearUserDataUsecaseProvider);
  }

  public static RefreshTokenAuthenticator newInstance(UserManager userManager,
      DeviceInfo deviceInfo, Gson gson, RefreshTokenApi refreshTokenApi,
      ClearUserDataUsecase clearUserDataUsecase) {
    return new RefreshTokenAuthenticator(userManager, deviceInfo, gson, refreshTokenApi, clearUserDataUsecase);
  }
}
