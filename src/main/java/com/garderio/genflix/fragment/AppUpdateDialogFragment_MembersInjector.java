/*
 * Sets an AppVersionStatusUsecase on an AppUpdateDialogFragment, assigning its field directly from
 * a Provider captured at construction.
 */
package com.garderio.genflix.fragment;

import com.garderio.shared.usecase.AppVersionStatusUsecase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppUpdateDialogFragment_MembersInjector implements MembersInjector<AppUpdateDialogFragment> {
  private final Provider<AppVersionStatusUsecase> appVersionStatusUsecaseProvider;

  public AppUpdateDialogFragment_MembersInjector(
      Provider<AppVersionStatusUsecase> appVersionStatusUsecaseProvider) {
    this.appVersionStatusUsecaseProvider = appVersionStatusUsecaseProvider;
  }

  public static MembersInjector<AppUpdateDialogFragment> create(
      Provider<AppVersionStatusUsecase> appVersionStatusUsecaseProvider) {
    return new AppUpdateDialogFragment_MembersInjector(appVersionStatusUsecaseProvider);
  }

  @Override
  public void injectMembers(AppUpdateDialogFragment instance) {
    // Calls get() anew on each injection, so whether fragments share one use case instance depends
    // on the provider.
    injectAppVersionStatusUsecase(instance, appVersionStatusUsecaseProvider.get());
  }

  public static void injectAppVersionStatusUsecase(AppUpdateDialogFragment instance,
      AppVersionStatusUsecase appVersionStatusUsecase) {
    // Writes the field directly, so it stays null until this runs and must be visible from this
    // package.
    instance.appVersionStatusUsecase = appVersionStatusUsecase;
  }
}
