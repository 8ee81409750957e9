/*
 * Builds AppVersionHelper objects from an AppVersionStatusUsecase and a CoroutineScope, each drawn
 * from a provider held since construction.
 */
package com.garderio.genflix.ui;

import com.garderio.shared.usecase.AppVersionStatusUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppVersionHelper_Factory implements Factory<AppVersionHelper> {
  private final Provider<AppVersionStatusUsecase> appVersionStatusUsecaseProvider;

  private final Provider<CoroutineScope> mainScopeProvider;

  public AppVersionHelper_Factory(
      Provider<AppVersionStatusUsecase> appVersionStatusUsecaseProvider,
      Provider<CoroutineScope> mainScopeProvider) {
    this.appVersionStatusUsecaseProvider = appVersionStatusUsecaseProvider;
    this.mainScopeProvider = mainScopeProvider;
  }

  @Override
  public AppVersionHelper get() {
    // Every call reads both providers again and builds a new helper, passing the usecase first and
    // the scope second.
    return newInstance(appVersionStatusUsecaseProvider.get(), mainScopeProvider.get());
  }

  public static AppVersionHelper_Factory create(
      Provider<AppVersionStatusUsecase> appVersionStatusUsecaseProvider,
      Provider<CoroutineScope> mainScopeProvider) {
    return new AppVersionHelper_Factory(appVersionStatusUsecaseProvider, mainScopeProvider);
  }

  /**
   * Builds the helper from values already in hand without touching any provider; create and the
   * constructor only store providers.
   */
  public static AppVersionHelper newInstance(AppVersionStatusUsecase appVersionStatusUsecase,
      CoroutineScope mainScope) {
    return new AppVersionHelper(appVersionStatusUsecase, mainScope);
  }
}
