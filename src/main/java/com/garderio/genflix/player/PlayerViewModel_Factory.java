/*
 * Supplies PlayerViewModel objects from eight Providers: the PlayerManager, the user and catalog
 * APIs, a history repository, the analytics and user managers, device info and an IO
 * CoroutineDispatcher. Construction through create or the constructor only stores the Providers.
 * Each get call fetches one value from every Provider in field order, then passes them
 * positionally to newInstance, which invokes the PlayerViewModel constructor, so every call yields
 * a new view model. newInstance is public and static for callers that already hold the eight
 * values.
 */
package com.garderio.genflix.player;

import com.garderio.data.repository.HistoryRepository;
import com.garderio.data.request.DeviceInfo;
import com.garderio.data.retrofit.CatalogApi;
import com.garderio.data.retrofit.UserApi;
import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.shared.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  /**
   * PlayerManager_Factory in this package implements Factory of PlayerManager and so is one
   * Provider able to fill this field.
   */
  private final Provider<PlayerManager> playerManagerProvider;

  private final Provider<UserApi> userApiProvider;

  private final Provider<HistoryRepository> historyRepositoryProvider;

  private final Provider<CatalogApi> catalogApiProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<DeviceInfo> deviceInfoProvider;

  /**
   * Delivered to the view model as its ioDispatcher, the last constructor argument.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public PlayerViewModel_Factory(Provider<PlayerManager> playerManagerProvider,
      Provider<UserApi> userApiProvider, Provider<HistoryRepository> historyRepositoryProvider,
      Provider<CatalogApi> catalogApiProvider, Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<DeviceInfo> deviceInfoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.playerManagerProvider = playerManagerProvider;
    this.userApiProvider = userApiProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.catalogApiProvider = catalogApiProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public PlayerViewModel get() {
    // If any Provider throws, the exception propagates and no view model is built, because all
    // eight arguments are evaluated before newInstance is entered.
    return newInstance(playerManagerProvider.get(), userApiProvider.get(), historyRepositoryProvider.get(), catalogApiProvider.get(), analyticsManagerProvider.get(), userManagerProvider.get(), deviceInfoProvider.get(), ioDispatcherProvider.get());
  }

  public static PlayerViewModel_Factory create(Provider<PlayerManager> playerManagerProvider,
      Provider<UserApi> userApiProvider, Provider<HistoryRepository> historyRepositoryProvider,
      Provider<CatalogApi> catalogApiProvider, Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<DeviceInfo> deviceInfoProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new PlayerViewModel_Factory(playerManagerProvider, userApiProvider, historyRepositoryProvider, catalogApiProvider, analyticsManagerProvider, userManagerProvider, deviceInfoProvider, ioDispatcherProvider);
  }

  /**
   * Parameter order mirrors the PlayerViewModel constructor call below and the argument order used
   * in get, so a change to one must be matched in the others.
   */
  public static PlayerViewModel newInstance(PlayerManager playerManager, UserApi userApi,
      HistoryRepository historyRepository, CatalogApi catalogApi,
      AnalyticsManager analyticsManager, UserManager userManager, DeviceInfo deviceInfo,
      CoroutineDispatcher ioDispatcher) {
    return new PlayerViewModel(playerManager, userApi, historyRepository, catalogApi, analyticsManager, userManager, deviceInfo, ioDispatcher);
  }
}
