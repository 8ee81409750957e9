/*
 * Injects a BaseAuthenticationFragment with four members: a ViewModelFactory, an AnalyticsManager,
 * a ClearUserDataUsecase and a Gson. It holds one Provider for each. injectMembers draws a value
 * from every provider and hands it to BaseFragment_MembersInjector's static setters rather than
 * writing fields itself, which compiles only because the fragment is a BaseFragment.
 */
package com.garderio.genflix.fragment;

import com.google.gson.Gson;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.usecase.ClearUserDataUsecase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseAuthenticationFragment_MembersInjector implements MembersInjector<BaseAuthenticationFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  private final Provider<Gson> gsonProvider;

  public BaseAuthenticationFragment_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider, Provider<Gson> gsonProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.clearUserDataUsecaseProvider = clearUserDataUsecaseProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Static factory that forwards the four providers, in the same order, to the constructor.
   */
  public static MembersInjector<BaseAuthenticationFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider, Provider<Gson> gsonProvider) {
    return new BaseAuthenticationFragment_MembersInjector(viewModelFactoryProvider, analyticsManagerProvider, clearUserDataUsecaseProvider, gsonProvider);
  }

  @Override
  public void injectMembers(BaseAuthenticationFragment instance) {
    // Reusing the BaseFragment setters means only those four inherited fields are set here, in the
    // order factory, analytics, clear-user-data use case, Gson.
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(instance, clearUserDataUsecaseProvider.get());
    BaseFragment_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
