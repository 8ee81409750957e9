/*
 * Injects dependencies into an existing WalletGencashFragment instance. Five Provider objects are
 * stored at construction, either directly or through create, and are read only when injectMembers
 * runs. That method fetches one value from each Provider and hands the four base fragment
 * dependencies to BaseFragment_MembersInjector, then writes UserManager through this class's own
 * injectUserManager.
 */
package com.garderio.genflix.fragment;

import com.google.gson.Gson;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.manager.UserManager;
import com.garderio.shared.usecase.ClearUserDataUsecase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WalletGencashFragment_MembersInjector implements MembersInjector<WalletGencashFragment> {
  /**
   * Each Provider is queried on every injectMembers call, so two fragments may or may not share an
   * object depending on the Provider's binding.
   */
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<UserManager> userManagerProvider;

  public WalletGencashFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider, Provider<Gson> gsonProvider,
      Provider<UserManager> userManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.clearUserDataUsecaseProvider = clearUserDataUsecaseProvider;
    this.gsonProvider = gsonProvider;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * Same result as calling the constructor, but typed as MembersInjector so the caller depends
   * only on the interface.
   */
  public static MembersInjector<WalletGencashFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider, Provider<Gson> gsonProvider,
      Provider<UserManager> userManagerProvider) {
    return new WalletGencashFragment_MembersInjector(viewModelFactoryProvider, analyticsManagerProvider, clearUserDataUsecaseProvider, gsonProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(WalletGencashFragment instance) {
    // The base class's four fields are filled before the subclass field, in the same sequence used
    // for the cashout fragment.
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(instance, clearUserDataUsecaseProvider.get());
    BaseFragment_MembersInjector.injectGson(instance, gsonProvider.get());
    injectUserManager(instance, userManagerProvider.get());
  }

  /**
   * Writes the fragment's userManager field directly, which requires that field to be visible from
   * this package; repeated calls overwrite it.
   */
  public static void injectUserManager(WalletGencashFragment instance, UserManager userManager) {
    instance.userManager = userManager;
  }
}
