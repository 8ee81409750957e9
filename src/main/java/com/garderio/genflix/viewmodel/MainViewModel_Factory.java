/*
 * Supplies MainViewModel instances from four providers: the app config manager, the user manager,
 * the account-update use case and the authentication use case. The constructor and the static
 * create helper only store the providers. get resolves all four, in field order, and hands them to
 * newInstance, which constructs a new view model on each call.
 */
package com.garderio.genflix.viewmodel;

import com.garderio.shared.manager.AppConfigManager;
import com.garderio.shared.manager.UserManager;
import com.garderio.shared.usecase.AuthenticationUsecase;
import com.garderio.shared.usecase.UpdateUserAccountUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<AppConfigManager> appConfigManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider;

  /**
   * Supplies the AuthenticationUsecase that newInstance passes to the view model as its fourth
   * argument, authUsecase.
   */
  private final Provider<AuthenticationUsecase> authUsecaseProvider;

  public MainViewModel_Factory(Provider<AppConfigManager> appConfigManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider,
      Provider<AuthenticationUsecase> authUsecaseProvider) {
    this.appConfigManagerProvider = appConfigManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.updateUserAccountUsecaseProvider = updateUserAccountUsecaseProvider;
    this.authUsecaseProvider = authUsecaseProvider;
  }

  @Override
  public MainViewModel get() {
    // Calling get again builds another MainViewModel; the factory keeps no reference to view
    // models it has already returned.
    return newInstance(appConfigManagerProvider.get(), userManagerProvider.get(), updateUserAccountUsecaseProvider.get(), authUsecaseProvider.get());
  }

  public static MainViewModel_Factory create(Provider<AppConfigManager> appConfigManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider,
      Provider<AuthenticationUsecase> authUsecaseProvider) {
    return new MainViewModel_Factory(appConfigManagerProvider, userManagerProvider, updateUserAccountUsecaseProvider, authUsecaseProvider);
  }

  public static MainViewModel newInstance(AppConfigManager appConfigManager,
      UserManager userManager, UpdateUserAccountUsecase updateUserAccountUsecase,
      AuthenticationUsecase authUsecase) {
    return new MainViewModel(appConfigManager, userManager, updateUserAccountUsecase, authUsecase);
  }
}
