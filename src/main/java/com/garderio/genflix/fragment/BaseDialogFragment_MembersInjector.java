/*
 * Injects a BaseDialogFragment with a ViewModelFactory, an AnalyticsManager and a Gson, each drawn
 * from a Provider held since construction. injectMembers calls one static setter per dependency.
 * Each setter only assigns the fragment's field, so it can also be called on its own to set a
 * single member.
 */
package com.garderio.genflix.fragment;

import com.google.gson.Gson;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseDialogFragment_MembersInjector implements MembersInjector<BaseDialogFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<Gson> gsonProvider;

  public BaseDialogFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider, Provider<Gson> gsonProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Forwards the three providers unchanged to the constructor.
   */
  public static MembersInjector<BaseDialogFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider, Provider<Gson> gsonProvider) {
    return new BaseDialogFragment_MembersInjector(viewModelFactoryProvider, analyticsManagerProvider, gsonProvider);
  }

  @Override
  public void injectMembers(BaseDialogFragment instance) {
    // If a provider throws here, injection stops with earlier fields already set and later ones
    // still unset.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectGson(instance, gsonProvider.get());
  }

  public static void injectViewModelFactory(BaseDialogFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAnalyticsManager(BaseDialogFragment instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  /**
   * Stores Gson as given; the same setter serves injectMembers and any direct caller.
   */
  public static void injectGson(BaseDialogFragment instance, Gson gson) {
    instance.gson = gson;
  }
}
