/*
 * Injects a BaseFragment with a ViewModelFactory, an AnalyticsManager, a ClearUserDataUsecase and
 * a Gson. Four Providers are captured at construction. injectMembers pulls one value from each and
 * passes it to a public static setter that writes the matching field.
 * BaseAuthenticationFragment_MembersInjector calls these same setters, so changing a setter's name
 * or signature affects that injector too.
 */
package com.garderio.genflix.fragment;

import com.google.gson.Gson;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.usecase.ClearUserDataUsecase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  private final Provider<Gson> gsonProvider;

  public BaseFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider, Provider<Gson> gsonProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.clearUserDataUsecaseProvider = clearUserDataUsecaseProvider;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider, Provider<Gson> gsonProvider) {
    return new BaseFragment_MembersInjector(viewModelFactoryProvider, analyticsManagerProvider, clearUserDataUsecaseProvider, gsonProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Fields are filled in a fixed order: factory, analytics, clear-user-data use case, Gson. Each
    // get() runs once per call, so each provider decides whether instances are shared between
    // fragments.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectClearUserDataUsecase(instance, clearUserDataUsecaseProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectViewModelFactory(BaseFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAnalyticsManager(BaseFragment instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  /**
   * Writes the field directly, so the fragment's clearUserDataUsecase must be visible from this
   * package.
   */
  public static void injectClearUserDataUsecase(BaseFragment instance,
      ClearUserDataUsecase clearUserDataUsecase) {
    instance.clearUserDataUsecase = clearUserDataUsecase;
  }

  public static void injectGson(BaseFragment instance, Gson gson) {
    instance.gson = gson;
  }
}
