/*
 * Fills a RegisterFragment's dependency fields from four providers captured at construction. Each
 * injectMembers call resolves every provider once and hands the value, with the fragment, to a
 * static helper on BaseFragment_MembersInjector. The order is view-model factory, analytics
 * manager, clear-user-data use case, then Gson.
 */
package com.garderio.genflix.fragment;

import com.google.gson.Gson;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.usecase.ClearUserDataUsecase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterFragment_MembersInjector implements MembersInjector<RegisterFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Only keeps the four providers, with no null checks; a null provider throws later, when
   * injectMembers calls get on it.
   */
  public RegisterFragment_MembersInjector(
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
   * Static factory that builds the injector through the constructor and returns it as a
   * MembersInjector.
   */
  public static MembersInjector<RegisterFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider,
      Provider<Gson> gsonProvider) {
    return new RegisterFragment_MembersInjector(
        viewModelFactoryProvider,
        analyticsManagerProvider,
        clearUserDataUsecaseProvider,
        gsonProvider);
  }

  /**
   * Every call resolves the providers again, so injecting the same fragment twice overwrites its
   * fields with newly fetched values.
   */
  @Override
  public void injectMembers(RegisterFragment instance) {
    // The sequence is not atomic: if a provider throws, the fields set before it remain and the
    // later ones stay unassigned.
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAnalyticsManager(
        instance, analyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(
        instance, clearUserDataUsecaseProvider.get());
    BaseFragment_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
