/*
 * Builds GetWatchNowMediaInfoUsecase for Dagger from six providers: the user API, the catalog API,
 * UserManager, Gson, the history repository and an IO coroutine dispatcher. The factory stores
 * only providers. get() resolves all six left to right and passes them to newInstance, which calls
 * the constructor in the same order, so each call gives a new use case. create() and newInstance
 * are static, so callers can either build a factory around providers or construct the use case
 * directly from resolved values.
 */
package com.garderio.shared.usecase;

import com.google.gson.Gson;
import com.garderio.data.repository.HistoryRepository;
import com.garderio.data.retrofit.CatalogApi;
import com.garderio.data.retrofit.UserApi;
import com.garderio.shared.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GetWatchNowMediaInfoUsecase_Factory implements Factory<GetWatchNowMediaInfoUsecase> {
  private final Provider<UserApi> userApiProvider;

  private final Provider<CatalogApi> catalogApiProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<HistoryRepository> historyRepositoryProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public GetWatchNowMediaInfoUsecase_Factory(Provider<UserApi> userApiProvider,
      Provider<CatalogApi> catalogApiProvider, Provider<UserManager> userManagerProvider,
      Provider<Gson> gsonProvider, Provider<HistoryRepository> historyRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.userApiProvider = userApiProvider;
    this.catalogApiProvider = catalogApiProvider;
    this.userManagerProvider = userManagerProvider;
    this.gsonProvider = gsonProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public GetWatchNowMediaInfoUsecase get() {
    // Providers are resolved in the order userApi, catalogApi, userManager, gson,
    // historyRepository, ioDispatcher. If one provider throws, the later ones are not called and
    // nothing is built.
    return newInstance(userApiProvider.get(), catalogApiProvider.get(), userManagerProvider.get(), gsonProvider.get(), historyRepositoryProvider.get(), ioDispatcherProvider.get());
  }

  public static GetWatchNowMediaInfoUsecase_Factory create(
      Provider<UserApi> userApiProvider, Provider<CatalogApi> catalogApiProvider,
      Provider<UserManager> userManagerProvider, Provider<Gson> gsonProvider,
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new GetWatchNowMediaInfoUsecase_Factory(userApiProvider, catalogApiProvider, userManagerProvider, gsonProvider, historyRepositoryProvider, ioDispatcherProvider);
  }

  public static GetWatchNowMediaInfoUsecase newInstance(UserApi userApi, CatalogApi catalogApi,
      UserManager userManager, Gson gson, HistoryRepository historyRepository,
      CoroutineDispatcher ioDispatcher) {
    // The parameter order must stay in line with the GetWatchNowMediaInfoUsecase constructor. All
    // six types differ, so reordering the constructor shows up as a compile error here.
    return new GetWatchNowMediaInfoUsecase(userApi, catalogApi, userManager, gson, historyRepository, ioDispatcher);
  }
}
