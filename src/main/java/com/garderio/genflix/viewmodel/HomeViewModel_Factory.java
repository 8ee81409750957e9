/*
 * Builds HomeViewModel instances from eight injected providers: the media and history
 * repositories, the user manager, recent-media storage, the catalog and user APIs, an IO
 * dispatcher and Gson. Constructing the factory, through the public constructor or create, only
 * stores the providers, and nothing is resolved until get runs. get then pulls one value from each
 * provider and calls newInstance, which calls the HomeViewModel constructor with the same eight
 * arguments in the same order.
 */
package com.garderio.genflix.viewmodel;

import com.google.gson.Gson;
import com.garderio.data.repository.HistoryRepository;
import com.garderio.data.repository.MediaRepository;
import com.garderio.data.retrofit.CatalogApi;
import com.garderio.data.retrofit.UserApi;
import com.garderio.shared.manager.RecentMediasStorage;
import com.garderio.shared.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<HistoryRepository> historyRepositoryProvider;

  private final Provider<RecentMediasStorage> recentMediasStorageProvider;

  private final Provider<CatalogApi> catalogApiProvider;

  private final Provider<UserApi> userApiProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * No argument is checked here, so a null provider fails only later, when get calls it.
   */
  public HomeViewModel_Factory(Provider<MediaRepository> mediaRepositoryProvider,
      Provider<UserManager> userManagerProvider,
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<RecentMediasStorage> recentMediasStorageProvider,
      Provider<CatalogApi> catalogApiProvider, Provider<UserApi> userApiProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Gson> gsonProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.recentMediasStorageProvider = recentMediasStorageProvider;
    this.catalogApiProvider = catalogApiProvider;
    this.userApiProvider = userApiProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public HomeViewModel get() {
    // There are eight provider lookups per call. If any provider throws, the exception leaves get
    // before the constructor runs, so no partly built HomeViewModel is returned.
    return newInstance(mediaRepositoryProvider.get(), userManagerProvider.get(), historyRepositoryProvider.get(), recentMediasStorageProvider.get(), catalogApiProvider.get(), userApiProvider.get(), ioDispatcherProvider.get(), gsonProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<MediaRepository> mediaRepositoryProvider,
      Provider<UserManager> userManagerProvider,
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<RecentMediasStorage> recentMediasStorageProvider,
      Provider<CatalogApi> catalogApiProvider, Provider<UserApi> userApiProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Gson> gsonProvider) {
    return new HomeViewModel_Factory(mediaRepositoryProvider, userManagerProvider, historyRepositoryProvider, recentMediasStorageProvider, catalogApiProvider, userApiProvider, ioDispatcherProvider, gsonProvider);
  }

  /**
   * get passes its arguments to this method by position, so any change to this parameter order
   * must be made there as well.
   */
  public static HomeViewModel newInstance(MediaRepository mediaRepository,
      UserManager userManager, HistoryRepository historyRepository,
      RecentMediasStorage recentMediasStorage, CatalogApi catalogApi, UserApi userApi,
      CoroutineDispatcher ioDispatcher, Gson gson) {
    return new HomeViewModel(mediaRepository, userManager, historyRepository, recentMediasStorage, catalogApi, userApi, ioDispatcher, gson);
  }
}
