/*
 * Fills the dependency fields of a LoginOptionsFragment from four providers. The providers are
 * captured through the constructor or create. Each injectMembers call draws one value from each
 * provider in turn and routes it to a static helper on BaseFragment_MembersInjector. The order is
 * view-model factory, analytics manager, clear-user-data use case, then Gson.
 */
package com.garderio.genflix.fragment;

import com.google.gson.Gson;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.usecase.ClearUserDataUsecase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginOptionsFragment_MembersInjector implements MembersInjector<LoginOptionsFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Keeps the given providers as they are; nothing is resolved here, and a null provider is only
   * noticed when injectMembers calls get on it.
   */
  public LoginOptionsFragment_MembersInjector(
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
   * Static factory with the same effect as the constructor, returning the injector through its
   * MembersInjector interface.
   */
  public static MembersInjector<LoginOptionsFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider,
      Provider<Gson> gsonProvider) {
    return new LoginOptionsFragment_MembersInjector(
        viewModelFactoryProvider,
        analyticsManagerProvider,
        clearUserDataUsecaseProvider,
        gsonProvider);
  }

  /**
   * Each call resolves all four providers anew, so the values set depend on the providers at
   * injection time.
   */
  @Override
  public void injectMembers(LoginOptionsFragment instance) {
    // The steps are sequential, so if a provider throws, every field before it is already set and
    // every field after it is not.
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAnalyticsManager(
        instance, analyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(
        instance, clearUserDataUsecaseProvider.get());
    BaseFragment_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
