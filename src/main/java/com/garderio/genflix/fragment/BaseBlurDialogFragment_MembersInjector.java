/*
 * Injects a BaseBlurDialogFragment with a ViewModelFactory and an AnalyticsManager. Each comes
 * from a Provider stored at construction and is written straight into the fragment's field by a
 * public static setter, which other injectors can also call.
 */
package com.garderio.genflix.fragment;

import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.dagger.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseBlurDialogFragment_MembersInjector implements MembersInjector<BaseBlurDialogFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public BaseBlurDialogFragment_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<BaseBlurDialogFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new BaseBlurDialogFragment_MembersInjector(viewModelFactoryProvider, analyticsManagerProvider);
  }

  @Override
  public void injectMembers(BaseBlurDialogFragment instance) {
    // Sets the factory first, then analytics; each get() is called once per injection.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * Public and static, so it can assign this field without an instance of this injector.
   */
  public static void injectViewModelFactory(BaseBlurDialogFragment instance,
      ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectAnalyticsManager(BaseBlurDialogFragment instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
