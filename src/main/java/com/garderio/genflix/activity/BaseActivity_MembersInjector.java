/*
 * Sets the six injected fields of a BaseActivity: the view model factory, analytics manager,
 * user-data clearing use case, app version helper, Gson and connectivity LiveData. The constructor
 * and create only store the providers, so nothing is fetched until injectMembers runs.
 * injectMembers takes one value from each provider in a fixed order and assigns it through a
 * matching static method. Those static setters write straight to the activity's fields, so the
 * fields must be reachable from this package.
 */
package com.garderio.genflix.activity;

import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.genflix.ui.AppVersionHelper;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.helper.ConnectivityLiveData;
import com.garderio.shared.usecase.ClearUserDataUsecase;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  private final Provider<AppVersionHelper> appVersionHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<ConnectivityLiveData> connectivityLiveDataProvider;

  public BaseActivity_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider,
      Provider<AppVersionHelper> appVersionHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<ConnectivityLiveData> connectivityLiveDataProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.clearUserDataUsecaseProvider = clearUserDataUsecaseProvider;
    this.appVersionHelperProvider = appVersionHelperProvider;
    this.gsonProvider = gsonProvider;
    this.connectivityLiveDataProvider = connectivityLiveDataProvider;
  }

  /**
   * A static factory that does the same as the constructor; the providers must be passed in the
   * same order the fields are declared.
   */
  public static MembersInjector<BaseActivity> create(Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider,
      Provider<AppVersionHelper> appVersionHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<ConnectivityLiveData> connectivityLiveDataProvider) {
    return new BaseActivity_MembersInjector(viewModelFactoryProvider, analyticsManagerProvider, clearUserDataUsecaseProvider, appVersionHelperProvider, gsonProvider, connectivityLiveDataProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Providers are queried in this order, so if one provider's get throws, the fields before it
    // are already set and those after it stay unset.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectClearUserDataUsecase(instance, clearUserDataUsecaseProvider.get());
    injectAppVersionHelper(instance, appVersionHelperProvider.get());
    injectGson(instance, gsonProvider.get());
    injectConnectivityLiveData(instance, connectivityLiveDataProvider.get());
  }

  /**
   * Each static setter assigns one field with no null check, so a null argument leaves that field
   * null; callers may use a setter alone to replace a single dependency.
   */
  public static void injectViewModelFactory(BaseActivity instance, ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAnalyticsManager(BaseActivity instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectClearUserDataUsecase(BaseActivity instance, ClearUserDataUsecase clearUserDataUsecase) {
    instance.clearUserDataUsecase = clearUserDataUsecase;
  }

  public static void injectAppVersionHelper(BaseActivity instance, AppVersionHelper appVersionHelper) {
    instance.appVersionHelper = appVersionHelper;
  }

  public static void injectGson(BaseActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectConnectivityLiveData(BaseActivity instance, ConnectivityLiveData connectivityLiveData) {
    instance.connectivityLiveData = connectivityLiveData;
  }
}
