/*
 * Fills a WalletDiamondFragment's dependency fields from five providers. Four values go through
 * static helpers on BaseFragment_MembersInjector: view-model factory, analytics manager,
 * clear-user-data use case and Gson. The UserManager is assigned last by this class's own
 * injectUserManager. The structure matches the MediaPageFragment injector.
 */
package com.garderio.genflix.fragment;

import com.google.gson.Gson;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.manager.UserManager;
import com.garderio.shared.usecase.ClearUserDataUsecase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WalletDiamondFragment_MembersInjector implements MembersInjector<WalletDiamondFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<UserManager> userManagerProvider;

  /**
   * Stores the five providers unchecked; a null one only fails when injectMembers calls get on it.
   */
  public WalletDiamondFragment_MembersInjector(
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
   * Static factory equivalent to the constructor; arguments are passed positionally, so its
   * parameter order must match the constructor's.
   */
  public static MembersInjector<WalletDiamondFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider,
      Provider<Gson> gsonProvider,
      Provider<UserManager> userManagerProvider) {
    return new WalletDiamondFragment_MembersInjector(
        viewModelFactoryProvider,
        analyticsManagerProvider,
        clearUserDataUsecaseProvider,
        gsonProvider,
        userManagerProvider);
  }

  /**
   * Pulls one value per provider on each call, in the order the fields are declared.
   */
  @Override
  public void injectMembers(WalletDiamondFragment instance) {
    // Because the steps run one after another, an exception from any provider leaves the fields
    // before it set and userManager among those not set.
    BaseFragment_MembersInjector.injectViewModelFactory(
        instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAnalyticsManager(
        instance, analyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(
        instance, clearUserDataUsecaseProvider.get());
    BaseFragment_MembersInjector.injectGson(instance, gsonProvider.get());
    // UserManager is not routed through BaseFragment_MembersInjector, so it is set here after the
    // shared fields.
    injectUserManager(instance, userManagerProvider.get());
  }

  /**
   * Writes the userManager field directly, so it must be non-private; a null instance throws
   * NullPointerException.
   */
  public static void injectUserManager(WalletDiamondFragment instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
