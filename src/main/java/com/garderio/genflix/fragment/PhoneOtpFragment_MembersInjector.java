/*
 * Fills the dependency fields of a PhoneOtpFragment from four providers. The providers are kept
 * from the constructor or create. On each injectMembers call it takes one value from every
 * provider and passes it with the fragment to a static helper on BaseFragment_MembersInjector. The
 * order is view-model factory, analytics manager, clear-user-data use case, then Gson.
 */
package com.garderio.genflix.fragment;

import com.google.gson.Gson;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.usecase.ClearUserDataUsecase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhoneOtpFragment_MembersInjector implements MembersInjector<PhoneOtpFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Holds the providers as given, resolving nothing; a null provider only surfaces as a
   * NullPointerException inside injectMembers.
   */
  public PhoneOtpFragment_MembersInjector(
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
   * Static factory mirroring the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<PhoneOtpFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider,
      Provider<Gson> gsonProvider) {
    return new PhoneOtpFragment_MembersInjector(
        viewModelFactoryProvider,
        analyticsManagerProvider,
        clearUserDataUsecaseProvider,
        gsonProvider);
  }

  /**
   * Asks each provider for a value on every call instead of reusing values from a previous
   * injection.
   */
  @Override
  public void injectMembers(PhoneOtpFragment instance) {
    // An exception from any get stops the sequence, leaving the fields assigned before it set and
    // the rest unassigned.
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAnalyticsManager(
        instance, analyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(
        instance, clearUserDataUsecaseProvider.get());
    BaseFragment_MembersInjector.injectGson(instance, gsonProvider.get());
  }
}
