/*
 * Builds AppVersionStatusUsecase for Dagger from four providers: the app settings API, the
 * AppConfigManager, an application Context and a coroutine dispatcher for network work. The
 * constructor takes only providers, so the graph can be wired before any of them is resolved.
 * get() then resolves all four and passes them to newInstance in constructor order, and each call
 * builds a new use case. The static newInstance builds one from values already resolved.
 */
package com.garderio.shared.usecase;

import android.content.Context;

import com.garderio.data.retrofit.AppSettingsApi;
import com.garderio.shared.manager.AppConfigManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AppVersionStatusUsecase_Factory implements Factory<AppVersionStatusUsecase> {
  private final Provider<AppSettingsApi> appSettingsApiProvider;

  private final Provider<AppConfigManager> appConfigManagerProvider;

  private final Provider<Context> appContextProvider;

  // This parameter is called networkDispatcher, while the other use cases here take an
  // ioDispatcher. Both are plain CoroutineDispatcher providers, so which dispatcher is bound is
  // set where the graph is defined.
  private final Provider<CoroutineDispatcher> networkDispatcherProvider;

  public AppVersionStatusUsecase_Factory(Provider<AppSettingsApi> appSettingsApiProvider,
      Provider<AppConfigManager> appConfigManagerProvider, Provider<Context> appContextProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider) {
    this.appSettingsApiProvider = appSettingsApiProvider;
    this.appConfigManagerProvider = appConfigManagerProvider;
    this.appContextProvider = appContextProvider;
    this.networkDispatcherProvider = networkDispatcherProvider;
  }

  @Override
  public AppVersionStatusUsecase get() {
    return newInstance(appSettingsApiProvider.get(), appConfigManagerProvider.get(), appContextProvider.get(), networkDispatcherProvider.get());
  }

  public static AppVersionStatusUsecase_Factory create(
      Provider<AppSettingsApi> appSettingsApiProvider,
      Provider<AppConfigManager> appConfigManagerProvider, Provider<Context> appContextProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider) {
    return new AppVersionStatusUsecase_Factory(appSettingsApiProvider, appConfigManagerProvider, appContextProvider, networkDispatcherProvider);
  }

  public static AppVersionStatusUsecase newInstance(AppSettingsApi appSettingsApi,
      AppConfigManager appConfigManager, Context appContext,
      CoroutineDispatcher networkDispatcher) {
    return new AppVersionStatusUsecase(appSettingsApi, appConfigManager, appContext, networkDispatcher);
  }
}
