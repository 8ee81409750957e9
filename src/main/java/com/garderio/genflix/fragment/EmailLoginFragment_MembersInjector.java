/*
 * Fills an EmailLoginFragment's dependency fields from four providers held since construction.
 * Each injectMembers call asks every provider for a value and passes it, with the fragment, to a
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

public final class EmailLoginFragment_MembersInjector implements MembersInjector<EmailLoginFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Only keeps references to the four providers, with no null checks; a null provider fails later,
   * inside injectMembers, when get is called on it.
   */
  public EmailLoginFragment_MembersInjector(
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
   * Convenience factory that wraps the constructor and exposes the result as a MembersInjector.
   */
  public static MembersInjector<EmailLoginFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider,
      Provider<Gson> gsonProvider) {
    return new EmailLoginFragment_MembersInjector(
        viewModelFactoryProvider,
        analyticsManagerProvider,
        clearUserDataUsecaseProvider,
        gsonProvider);
  }

  /**
   * Fetches a fresh value from each provider on every call rather than caching it in this object.
   */
  @Override
  public void injectMembers(EmailLoginFragment instance) {
    // The assignments run one after another, so an exception from any provider leaves the fragment
    // with only the earlier fields filled.
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAnalyticsManager(
        instance, analyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(
        instance, clearUserDataUsecaseProvider.get());
    BaseFragment_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
