/*
 * Supplies WalletGencashViewModel instances from six providers covering the loyalty repository and
 * API, the user manager, Gson, an IO dispatcher and the account-update use case. The constructor
 * or create only stores these providers. get resolves each one on every call and hands the values
 * to newInstance, so each get produces an independent view model. newInstance can also be called
 * directly with dependencies that are already resolved.
 */
package com.garderio.genflix.viewmodel;

import com.google.gson.Gson;
import com.garderio.data.repository.LoyaltyRepository;
import com.garderio.data.retrofit.LoyaltyApi;
import com.garderio.shared.manager.UserManager;
import com.garderio.shared.usecase.UpdateUserAccountUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class WalletGencashViewModel_Factory implements Factory<WalletGencashViewModel> {
  private final Provider<LoyaltyRepository> loyaltyRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  /**
   * Held alongside loyaltyRepositoryProvider, so the view model receives both the repository and
   * the loyalty API as separate dependencies.
   */
  private final Provider<LoyaltyApi> loyaltyApiProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider;

  public WalletGencashViewModel_Factory(Provider<LoyaltyRepository> loyaltyRepositoryProvider,
      Provider<UserManager> userManagerProvider, Provider<LoyaltyApi> loyaltyApiProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider) {
    this.loyaltyRepositoryProvider = loyaltyRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
    this.loyaltyApiProvider = loyaltyApiProvider;
    this.gsonProvider = gsonProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.updateUserAccountUsecaseProvider = updateUserAccountUsecaseProvider;
  }

  @Override
  public WalletGencashViewModel get() {
    // Six provider lookups happen per call in declaration order, from the loyalty repository to
    // the update use case; nothing is cached between calls.
    return newInstance(loyaltyRepositoryProvider.get(), userManagerProvider.get(), loyaltyApiProvider.get(), gsonProvider.get(), ioDispatcherProvider.get(), updateUserAccountUsecaseProvider.get());
  }

  public static WalletGencashViewModel_Factory create(
      Provider<LoyaltyRepository> loyaltyRepositoryProvider,
      Provider<UserManager> userManagerProvider, Provider<LoyaltyApi> loyaltyApiProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider) {
    return new WalletGencashViewModel_Factory(loyaltyRepositoryProvider, userManagerProvider, loyaltyApiProvider, gsonProvider, ioDispatcherProvider, updateUserAccountUsecaseProvider);
  }

  public static WalletGencashViewModel newInstance(LoyaltyRepository loyaltyRepository,
      UserManager userManager, LoyaltyApi loyaltyApi, Gson gson, CoroutineDispatcher ioDispatcher,
      UpdateUserAccountUsecase updateUserAccountUsecase) {
    // Positional arguments match the view model constructor; every parameter type is distinct, so
    // a reordering mistake is a compile error.
    return new WalletGencashViewModel(loyaltyRepository, userManager, loyaltyApi, gson, ioDispatcher, updateUserAccountUsecase);
  }
}
