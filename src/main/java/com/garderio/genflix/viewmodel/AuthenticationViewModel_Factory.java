/*
 * Builds AuthenticationViewModel instances for the injection graph by holding one javax.inject
 * Provider for each constructor dependency and resolving them only on demand. The graph wires the
 * factory once, through create or the constructor, and then calls get whenever it needs a view
 * model. get pulls one value from each of the six providers and hands them to newInstance, the
 * only place the constructor is called. The providers are the factory's only state and are fixed
 * after construction, so one factory can serve any number of requests.
 */
package com.garderio.genflix.viewmodel;

import com.google.gson.Gson;
import com.garderio.data.request.DeviceInfo;
import com.garderio.data.retrofit.UserApi;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class AuthenticationViewModel_Factory implements Factory<AuthenticationViewModel> {
  private final Provider<UserApi> userApiProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  private final Provider<CoroutineDispatcher> networkDispatcherProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<Gson> gsonProvider;

  public AuthenticationViewModel_Factory(Provider<UserApi> userApiProvider,
      Provider<UserManager> userManagerProvider, Provider<DeviceInfo> deviceInfoProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider,
      Provider<AnalyticsManager> analyticsManagerProvider, Provider<Gson> gsonProvider) {
    this.userApiProvider = userApiProvider;
    this.userManagerProvider = userManagerProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.networkDispatcherProvider = networkDispatcherProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AuthenticationViewModel get() {
    // Each call resolves all six providers again, in field order, and builds a new view model.
    // Whether that view model shares its UserApi, Gson or dispatcher with other objects depends on
    // how those providers are scoped, not on this factory.
    return newInstance(userApiProvider.get(), userManagerProvider.get(), deviceInfoProvider.get(), networkDispatcherProvider.get(), analyticsManagerProvider.get(), gsonProvider.get());
  }

  public static AuthenticationViewModel_Factory create(Provider<UserApi> userApiProvider,
      Provider<UserManager> userManagerProvider, Provider<DeviceInfo> deviceInfoProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider,
      Provider<AnalyticsManager> analyticsManagerProvider, Provider<Gson> gsonProvider) {
    return new AuthenticationViewModel_Factory(userApiProvider, userManagerProvider, deviceInfoProvider, networkDispatcherProvider, analyticsManagerProvider, gsonProvider);
  }

  /**
   * Callers that already hold every dependency can use this method without any providers. The
   * parameter order must match the AuthenticationViewModel constructor, because get passes its
   * arguments by position.
   */
  public static AuthenticationViewModel newInstance(UserApi userApi, UserManager userManager,
      DeviceInfo deviceInfo, CoroutineDispatcher networkDispatcher,
      AnalyticsManager analyticsManager, Gson gson) {
    return new AuthenticationViewModel(userApi, userManager, deviceInfo, networkDispatcher, analyticsManager, gson);
  }
}
