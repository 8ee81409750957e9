/*
 * Fills a MediaPageFragment's dependency fields from five providers held since construction. Four
 * values go through static helpers on BaseFragment_MembersInjector: view-model factory, analytics,
 * clear-user-data use case and Gson. A fifth, the UserManager, is assigned last by this class's
 * own injectUserManager.
 */
package com.garderio.genflix.fragment;

import com.google.gson.Gson;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.manager.UserManager;
import com.garderio.shared.usecase.ClearUserDataUsecase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaPageFragment_MembersInjector implements MembersInjector<MediaPageFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<UserManager> userManagerProvider;

  /**
   * Stores the five providers unchecked; a null one only fails with a NullPointerException when
   * injectMembers calls its get.
   */
  public MediaPageFragment_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider,
      Provider<Gson> gsonProvider,
      Provider<UserManager> userManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.clearUserDataUsecaseProvider = clearUserDataUsecaseProvider;
    this.gsonProvider = gsonProvider;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor, returning the result as a MembersInjector.
   */
  public static MembersInjector<MediaPageFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider,
      Provider<Gson> gsonProvider,
      Provider<UserManager> userManagerProvider) {
    return new MediaPageFragment_MembersInjector(
        viewModelFactoryProvider,
        analyticsManagerProvider,
        clearUserDataUsecaseProvider,
        gsonProvider,
        userManagerProvider);
  }

  /**
   * Pulls one value from each of the five providers per call, in the same order as the fields are
   * declared.
   */
  @Override
  public void injectMembers(MediaPageFragment instance) {
    // Because the steps run in sequence, a provider that throws leaves the earlier fields set and
    // the later ones, including userManager, unassigned.
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAnalyticsManager(
        instance, analyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(
        instance, clearUserDataUsecaseProvider.get());
    BaseFragment_MembersInjector.injectGson(instance, gsonProvider.get());
    // UserManager is the one field not routed through BaseFragment_MembersInjector, so it is set
    // by the local helper after the shared ones.
    injectUserManager(instance, userManagerProvider.get());
  }

  /**
   * Writes the field directly, which needs userManager to be non-private so this class can reach
   * it; a null instance throws NullPointerException here.
   */
  public static void injectUserManager(MediaPageFragment instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
