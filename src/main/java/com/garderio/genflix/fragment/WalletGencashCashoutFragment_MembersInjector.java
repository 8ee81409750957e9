/*
 * Fills the dependency fields of an already created WalletGencashCashoutFragment. The constructor
 * or create only stores five Provider objects, and no value is fetched until injectMembers runs.
 * injectMembers then takes one value from each Provider, passes the first four to the
 * BaseFragment_MembersInjector helpers and sets the last through injectUserManager.
 */
package com.garderio.genflix.fragment;

import com.google.gson.Gson;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;
import com.garderio.shared.manager.UserManager;
import com.garderio.shared.usecase.ClearUserDataUsecase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WalletGencashCashoutFragment_MembersInjector implements MembersInjector<WalletGencashCashoutFragment> {
  /**
   * Providers are kept rather than values, so each injectMembers call fetches anew; whether the
   * fragment gets a shared or a fresh object depends on how each Provider is bound.
   */
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<UserManager> userManagerProvider;

  public WalletGencashCashoutFragment_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider,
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
   * Static entry point equivalent to the constructor, returning the injector as the
   * MembersInjector interface so callers need no knowledge of this concrete class.
   */
  public static MembersInjector<WalletGencashCashoutFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider, Provider<Gson> gsonProvider,
      Provider<UserManager> userManagerProvider) {
    return new WalletGencashCashoutFragment_MembersInjector(viewModelFactoryProvider, analyticsManagerProvider, clearUserDataUsecaseProvider, gsonProvider, userManagerProvider);
  }

  @Override
  public void injectMembers(WalletGencashCashoutFragment instance) {
    // Fields declared on the base fragment class are written first, through the base injector's
    // static helpers, before the one field this fragment adds.
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    BaseFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseFragment_MembersInjector.injectClearUserDataUsecase(instance, clearUserDataUsecaseProvider.get());
    BaseFragment_MembersInjector.injectGson(instance, gsonProvider.get());
    // UserManager is the only field set here rather than by the base helpers.
    injectUserManager(instance, userManagerProvider.get());
  }

  /**
   * A plain field assignment, so userManager on the fragment must be reachable from this package;
   * calling it again simply replaces the earlier value.
   */
  public static void injectUserManager(WalletGencashCashoutFragment instance,
      UserManager userManager) {
    instance.userManager = userManager;
  }
}
