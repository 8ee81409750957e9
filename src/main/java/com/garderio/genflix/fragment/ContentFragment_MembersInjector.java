/*
 * Fills the dependency fields of a ContentFragment from four providers. The providers are kept
 * from the constructor or from create. Each injectMembers call pulls one value from each provider
 * and hands it, with the fragment, to static helpers on BaseFragment_MembersInjector. The order is
 * view-model factory, analytics, clear-user-data use case, then Gson.
 */
package com.garderio.genflix.fragment;

import com.google.gson.Gson;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.usecase.ClearUserDataUsecase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContentFragment_MembersInjector implements MembersInjector<ContentFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Stores the providers without checking them, so a null provider only shows up as a
   * NullPointerException once injectMembers calls get on it.
   */
  public ContentFragment_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider,
      Provider<Gson> gsonProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.clearUserDataUsecaseProvider = clearUserDataUsecaseProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Static factory that builds the same injector as the constructor but returns it typed as the
   * MembersInjector interface.
   */
  public static MembersInjector<ContentFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider,
      Provider<Gson> gsonProvider) {
    return new ContentFragment_MembersInjector(
        viewModelFactoryProvider,
        analyticsManagerProvider,
        clearUserDataUsecaseProvider,
        gsonProvider);
  }

  /**
   * Calls get on each provider once per injection, so injecting two fragments asks every provider
   * twice.
   */
  @Override
  public void injectMembers(ContentFragment instance) {
    // If a later get throws, the fields set by the earlier lines stay set and the remaining ones
    // are left unassigned.
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAnalyticsManager(
        instance, analyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(
        instance, clearUserDataUsecaseProvider.get());
    BaseFragment_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
