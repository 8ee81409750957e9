/*
 * Fills a MainApp's injected fields after the object exists. injectMembers takes one
 * AppVersionHelper and one AuthenticationUsecase from their providers and assigns each through a
 * static helper. Either helper can also be called alone to set a single field.
 */
package com.garderio.genflix;

import com.garderio.genflix.ui.AppVersionHelper;
import com.garderio.shared.usecase.AuthenticationUsecase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainApp_MembersInjector implements MembersInjector<MainApp> {
  private final Provider<AppVersionHelper> appVersionHelperProvider;

  private final Provider<AuthenticationUsecase> authUsecaseProvider;

  public MainApp_MembersInjector(Provider<AppVersionHelper> appVersionHelperProvider,
      Provider<AuthenticationUsecase> authUsecaseProvider) {
    this.appVersionHelperProvider = appVersionHelperProvider;
    this.authUsecaseProvider = authUsecaseProvider;
  }

  public static MembersInjector<MainApp> create(Provider<AppVersionHelper> appVersionHelperProvider,
      Provider<AuthenticationUsecase> authUsecaseProvider) {
    return new MainApp_MembersInjector(appVersionHelperProvider, authUsecaseProvider);
  }

  @Override
  public void injectMembers(MainApp instance) {
    // Each call asks its provider again, so whether instances are shared depends on how the
    // providers are scoped, not on this class.
    injectAppVersionHelper(instance, appVersionHelperProvider.get());
    injectAuthUsecase(instance, authUsecaseProvider.get());
  }

  public static void injectAppVersionHelper(MainApp instance, AppVersionHelper appVersionHelper) {
    instance.appVersionHelper = appVersionHelper;
  }

  /**
   * Writes the field directly with no null check, so a null argument leaves authUsecase null.
   */
  public static void injectAuthUsecase(MainApp instance, AuthenticationUsecase authUsecase) {
    instance.authUsecase = authUsecase;
  }
}
