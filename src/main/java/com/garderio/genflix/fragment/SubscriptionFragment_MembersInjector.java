/*
 * Fills a SubscriptionFragment's dependency fields from five providers. Three shared values go
 * through static helpers on BaseDialogFragment_MembersInjector: view-model factory, analytics and
 * Gson. The set differs from the BaseFragment injectors, since no clear-user-data use case is
 * involved. The RecentMediasStorage and the UserManager are then assigned, in that order, by this
 * class's own static helpers.
 */
package com.garderio.genflix.fragment;

import com.google.gson.Gson;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.manager.RecentMediasStorage;
import com.garderio.shared.manager.UserManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionFragment_MembersInjector implements MembersInjector<SubscriptionFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<RecentMediasStorage> recentMediasStorageProvider;

  private final Provider<UserManager> userManagerProvider;

  /**
   * Stores the five providers unchecked, in the same order as create's parameters; a null provider
   * only fails once injectMembers calls get.
   */
  public SubscriptionFragment_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<RecentMediasStorage> recentMediasStorageProvider,
      Provider<UserManager> userManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.gsonProvider = gsonProvider;
    this.recentMediasStorageProvider = recentMediasStorageProvider;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor; its parameter order must match the
   * constructor's, since each argument is passed positionally.
   */
  public static MembersInjector<SubscriptionFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<Gson> gsonProvider,
      Provider<RecentMediasStorage> recentMediasStorageProvider,
      Provider<UserManager> userManagerProvider) {
    return new SubscriptionFragment_MembersInjector(
        viewModelFactoryProvider,
        analyticsManagerProvider,
        gsonProvider,
        recentMediasStorageProvider,
        userManagerProvider);
  }

  /**
   * Resolves each of the five providers once per call, so the values set come from the providers
   * at the moment of injection.
   */
  @Override
  public void injectMembers(SubscriptionFragment instance) {
    // The steps run in sequence, so if a provider throws, the earlier fields are set and the later
    // local fields are left unassigned.
    BaseDialogFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    BaseDialogFragment_MembersInjector.injectAnalyticsManager(
        instance, analyticsManagerProvider.get());
    BaseDialogFragment_MembersInjector.injectGson(instance, gsonProvider.get());
    // The two fields specific to this fragment are set after the shared ones, through the static
    // helpers below.
    injectRecentMediasStorage(instance, recentMediasStorageProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  /**
   * Assigns the field directly, so recentMediasStorage must be reachable from this class; a null
   * instance throws NullPointerException.
   */
  public static void injectRecentMediasStorage(SubscriptionFragment instance,
      RecentMediasStorage recentMediasStorage) {
    instance.recentMediasStorage = recentMediasStorage;
  }

  /**
   * Direct field write like the helper above; it can also be called on its own to set just the
   * UserManager.
   */
  public static void injectUserManager(SubscriptionFragment instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
