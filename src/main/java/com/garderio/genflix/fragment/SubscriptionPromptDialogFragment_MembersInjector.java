/*
 * Fills a SubscriptionPromptDialogFragment's dependency fields from four providers captured at
 * construction. The view-model factory, analytics manager and Gson go through static helpers on
 * BaseDialogFragment_MembersInjector. The RecentMediasStorage is set last by this class's own
 * injectRecentMediasStorage. The same four values are injected as for the error-dialog variant.
 */
package com.garderio.genflix.fragment;

import com.google.gson.Gson;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.manager.RecentMediasStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionPromptDialogFragment_MembersInjector implements MembersInjector<SubscriptionPromptDialogFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<RecentMediasStorage> recentMediasStorageProvider;

  /**
   * Keeps the providers exactly as passed, with no null checks; a null provider fails only at
   * injection time.
   */
  public SubscriptionPromptDialogFragment_MembersInjector(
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
   * Static factory wrapping the constructor and exposing the result through the MembersInjector
   * interface.
   */
  public static MembersInjector<SubscriptionPromptDialogFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<RecentMediasStorage> recentMediasStorageProvider) {
    return new SubscriptionPromptDialogFragment_MembersInjector(
        viewModelFactoryProvider,
        analyticsManagerProvider,
        gsonProvider,
        recentMediasStorageProvider);
  }

  /**
   * Resolves each provider anew on every call, so nothing is cached between injections.
   */
  @Override
  public void injectMembers(SubscriptionPromptDialogFragment instance) {
    // The assignments are sequential, so a throwing provider leaves earlier fields set and later
    // ones unassigned.
    BaseDialogFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    BaseDialogFragment_MembersInjector.injectAnalyticsManager(
        instance, analyticsManagerProvider.get());
    BaseDialogFragment_MembersInjector.injectGson(instance, gsonProvider.get());
    // RecentMediasStorage is injected through this class's helper after the three shared fields.
    injectRecentMediasStorage(instance, recentMediasStorageProvider.get());
  }

  /**
   * Assigns the field directly, needing recentMediasStorage to be accessible from this class; a
   * null instance throws NullPointerException.
   */
  public static void injectRecentMediasStorage(SubscriptionPromptDialogFragment instance,
      RecentMediasStorage recentMediasStorage) {
    instance.recentMediasStorage = recentMediasStorage;
  }
}
