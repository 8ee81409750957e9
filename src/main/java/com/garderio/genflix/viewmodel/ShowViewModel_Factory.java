/*
 * Assembles ShowViewModel instances from nine providers, the largest dependency set among these
 * factories, spanning repositories, the loyalty and catalog APIs, a network dispatcher, Gson, the
 * user manager and device information. The constructor and create only capture the providers. get
 * resolves all nine on each call and forwards them to newInstance, which calls the view model
 * constructor by position. No result is cached, so two get calls produce two view models; whether
 * they share underlying dependencies depends on the bindings.
 */
package com.garderio.genflix.viewmodel;

import com.google.gson.Gson;
import com.garderio.data.repository.HistoryRepository;
import com.garderio.data.repository.MediaRepository;
import com.garderio.data.request.DeviceInfo;
import com.garderio.data.retrofit.CatalogApi;
import com.garderio.data.retrofit.LoyaltyApi;
import com.garderio.shared.manager.UserManager;
import com.garderio.shared.usecase.UpdateUserAccountUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ShowViewModel_Factory implements Factory<ShowViewModel> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider;

  private final Provider<HistoryRepository> historyRepositoryProvider;

  private final Provider<LoyaltyApi> loyaltyApiProvider;

  private final Provider<CatalogApi> catalogApiProvider;

  /**
   * Named for network work but typed only as CoroutineDispatcher; the binding supplied to create
   * decides which dispatcher the view model actually runs on.
   */
  private final Provider<CoroutineDispatcher> networkDispatcherProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<UserManager> userManagerProvider;

  /**
   * DeviceInfo is injected like any other dependency, so it is resolved on every get call rather
   * than read once here.
   */
  private final Provider<DeviceInfo> deviceInfoProvider;

  public ShowViewModel_Factory(Provider<MediaRepository> mediaRepositoryProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider,
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<LoyaltyApi> loyaltyApiProvider, Provider<CatalogApi> catalogApiProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider, Provider<Gson> gsonProvider,
      Provider<UserManager> userManagerProvider, Provider<DeviceInfo> deviceInfoProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.updateUserAccountUsecaseProvider = updateUserAccountUsecaseProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.loyaltyApiProvider = loyaltyApiProvider;
    this.catalogApiProvider = catalogApiProvider;
    this.networkDispatcherProvider = networkDispatcherProvider;
    this.gsonProvider = gsonProvider;
    this.userManagerProvider = userManagerProvider;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  @Override
  public ShowViewModel get() {
    // Nine provider lookups run left to right, from the media repository through device info; an
    // exception from any of them aborts the call before the view model constructor runs.
    return newInstance(mediaRepositoryProvider.get(), updateUserAccountUsecaseProvider.get(), historyRepositoryProvider.get(), loyaltyApiProvider.get(), catalogApiProvider.get(), networkDispatcherProvider.get(), gsonProvider.get(), userManagerProvider.get(), deviceInfoProvider.get());
  }

  public static ShowViewModel_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider,
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<LoyaltyApi> loyaltyApiProvider, Provider<CatalogApi> catalogApiProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider, Provider<Gson> gsonProvider,
      Provider<UserManager> userManagerProvider, Provider<DeviceInfo> deviceInfoProvider) {
    return new ShowViewModel_Factory(mediaRepositoryProvider, updateUserAccountUsecaseProvider, historyRepositoryProvider, loyaltyApiProvider, catalogApiProvider, networkDispatcherProvider, gsonProvider, userManagerProvider, deviceInfoProvider);
  }

  public static ShowViewModel newInstance(MediaRepository mediaRepository,
      UpdateUserAccountUsecase updateUserAccountUsecase,
      HistoryRepository historyRepository, LoyaltyApi loyaltyApi, CatalogApi catalogApi,
      CoroutineDispatcher networkDispatcher, Gson gson, UserManager userManager,
      DeviceInfo deviceInfo) {
    // Argument order follows the view model constructor exactly; because the nine types are all
    // distinct, a mismatch would not compile.
    return new ShowViewModel(mediaRepository, updateUserAccountUsecase, historyRepository, loyaltyApi, catalogApi, networkDispatcher, gson, userManager, deviceInfo);
  }
}
