/*
 * Supplies CommentViewModel instances to the injection graph from seven providers: the user
 * manager, the catalog and loyalty APIs, the loyalty repository, the account-update use case, a
 * Gson instance and an IO dispatcher. The constructor or the static create helper stores the
 * providers once, and they are never replaced. Each get call resolves every provider and forwards
 * the results, in constructor order, to newInstance, which returns a new view model.
 */
package com.garderio.genflix.viewmodel;

import com.google.gson.Gson;
import com.garderio.data.repository.LoyaltyRepository;
import com.garderio.data.retrofit.CatalogApi;
import com.garderio.data.retrofit.LoyaltyApi;
import com.garderio.shared.manager.UserManager;
import com.garderio.shared.usecase.UpdateUserAccountUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CommentViewModel_Factory implements Factory<CommentViewModel> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<CatalogApi> catalogApiProvider;

  private final Provider<LoyaltyRepository> loyaltyRepositoryProvider;

  private final Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider;

  private final Provider<LoyaltyApi> loyaltyApiProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public CommentViewModel_Factory(Provider<UserManager> userManagerProvider,
      Provider<CatalogApi> catalogApiProvider,
      Provider<LoyaltyRepository> loyaltyRepositoryProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider,
      Provider<LoyaltyApi> loyaltyApiProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.userManagerProvider = userManagerProvider;
    this.catalogApiProvider = catalogApiProvider;
    this.loyaltyRepositoryProvider = loyaltyRepositoryProvider;
    this.updateUserAccountUsecaseProvider = updateUserAccountUsecaseProvider;
    this.loyaltyApiProvider = loyaltyApiProvider;
    this.gsonProvider = gsonProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public CommentViewModel get() {
    // The factory does not cache provider results. An unscoped provider therefore yields fresh
    // dependencies for each new CommentViewModel, while a scoped one hands back its shared
    // instance every time.
    return newInstance(userManagerProvider.get(), catalogApiProvider.get(), loyaltyRepositoryProvider.get(), updateUserAccountUsecaseProvider.get(), loyaltyApiProvider.get(), gsonProvider.get(), ioDispatcherProvider.get());
  }

  public static CommentViewModel_Factory create(Provider<UserManager> userManagerProvider,
      Provider<CatalogApi> catalogApiProvider,
      Provider<LoyaltyRepository> loyaltyRepositoryProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider,
      Provider<LoyaltyApi> loyaltyApiProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new CommentViewModel_Factory(userManagerProvider, catalogApiProvider, loyaltyRepositoryProvider, updateUserAccountUsecaseProvider, loyaltyApiProvider, gsonProvider, ioDispatcherProvider);
  }

  /**
   * Builds the view model directly from dependencies that are already resolved. The parameter list
   * mirrors the CommentViewModel constructor one to one, so adding a dependency means changing
   * this method, get, the fields and both factory entry points together.
   */
  public static CommentViewModel newInstance(UserManager userManager, CatalogApi catalogApi,
      LoyaltyRepository loyaltyRepository, UpdateUserAccountUsecase updateUserAccountUsecase,
      LoyaltyApi loyaltyApi, Gson gson, CoroutineDispatcher ioDispatcher) {
    return new CommentViewModel(userManager, catalogApi, loyaltyRepository, updateUserAccountUsecase, loyaltyApi, gson, ioDispatcher);
  }
}
