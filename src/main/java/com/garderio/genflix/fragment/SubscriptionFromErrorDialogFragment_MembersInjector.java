/*
 * Fills a SubscriptionFromErrorDialogFragment's dependency fields from four providers. Three
 * values, the view-model factory, analytics manager and Gson, go through static helpers on
 * BaseDialogFragment_MembersInjector. The fourth, a RecentMediasStorage, is assigned last by this
 * class's own injectRecentMediasStorage. No UserManager or clear-user-data use case is injected
 * here.
 */
package com.garderio.genflix.fragment;

import com.google.gson.Gson;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.manager.RecentMediasStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionFromErrorDialogFragment_MembersInjector implements MembersInjector<SubscriptionFromErrorDialogFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<RecentMediasStorage> recentMediasStorageProvider;

  /**
   * Keeps the four providers without checking them; a null one surfaces as a NullPointerException
   * only when injectMembers calls its get.
   */
  public SubscriptionFromErrorDialogFragment_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<RecentMediasStorage> recentMediasStorageProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.gsonProvider = gsonProvider;
    this.recentMediasStorageProvider = recentMediasStorageProvider;
  }

  /**
   * Static factory producing the same injector as the constructor, returned as a MembersInjector.
   */
  public static MembersInjector<SubscriptionFromErrorDialogFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<RecentMediasStorage> recentMediasStorageProvider) {
    return new SubscriptionFromErrorDialogFragment_MembersInjector(
        viewModelFactoryProvider,
        analyticsManagerProvider,
        gsonProvider,
        recentMediasStorageProvider);
  }

  /**
   * Calls get on every provider once per injection, in field-declaration order.
   */
  @Override
  public void injectMembers(SubscriptionFromErrorDialogFragment instance) {
    // If any get throws, the assignments already made stay in place and the remaining fields are
    // not set.
    BaseDialogFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    BaseDialogFragment_MembersInjector.injectAnalyticsManager(
        instance, analyticsManagerProvider.get());
    BaseDialogFragment_MembersInjector.injectGson(instance, gsonProvider.get());
    // The only field handled outside BaseDialogFragment_MembersInjector, so it is set after the
    // shared ones through the local helper.
    injectRecentMediasStorage(instance, recentMediasStorageProvider.get());
  }

  /**
   * Writes recentMediasStorage directly, so the field must be non-private and visible here; a null
   * instance throws NullPointerException.
   */
  public static void injectRecentMediasStorage(SubscriptionFromErrorDialogFragment instance,
      RecentMediasStorage recentMediasStorage) {
    instance.recentMediasStorage = recentMediasStorage;
  }
}
