/*
 * Constructs SeriesDetailsViewModel objects for injection from five providers covering media, user
 * state, the user API, watch history and the watch-now use case. The constructor and create store
 * the providers untouched. They are resolved only inside get, which runs them in declaration order
 * and hands the results to newInstance. Because no instance is kept, every get call yields a
 * separate view model.
 */
package com.garderio.genflix.viewmodel;

import com.garderio.data.repository.HistoryRepository;
import com.garderio.data.repository.MediaRepository;
import com.garderio.data.retrofit.UserApi;
import com.garderio.shared.manager.UserManager;
import com.garderio.shared.usecase.GetWatchNowMediaInfoUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SeriesDetailsViewModel_Factory implements Factory<SeriesDetailsViewModel> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<UserApi> userApiProvider;

  private final Provider<HistoryRepository> historyRepositoryProvider;

  /**
   * Wraps a use case rather than a repository or API; the use case's own dependencies are resolved
   * by whatever provider is passed in, not by this factory.
   */
  private final Provider<GetWatchNowMediaInfoUsecase> getWatchNowMediaInfoUsecaseProvider;

  public SeriesDetailsViewModel_Factory(Provider<MediaRepository> mediaRepositoryProvider,
      Provider<UserManager> userManagerProvider, Provider<UserApi> userApiProvider,
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<GetWatchNowMediaInfoUsecase> getWatchNowMediaInfoUsecaseProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
    this.userApiProvider = userApiProvider;
    this.historyRepositoryProvider = historyRepositoryProvider;
    this.getWatchNowMediaInfoUsecaseProvider = getWatchNowMediaInfoUsecaseProvider;
  }

  @Override
  public SeriesDetailsViewModel get() {
    // All five providers are resolved on each call; a provider bound to a scoped instance hands
    // back the same object across calls, while the view model itself is still new.
    return newInstance(mediaRepositoryProvider.get(), userManagerProvider.get(), userApiProvider.get(), historyRepositoryProvider.get(), getWatchNowMediaInfoUsecaseProvider.get());
  }

  public static SeriesDetailsViewModel_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<UserManager> userManagerProvider, Provider<UserApi> userApiProvider,
      Provider<HistoryRepository> historyRepositoryProvider,
      Provider<GetWatchNowMediaInfoUsecase> getWatchNowMediaInfoUsecaseProvider) {
    return new SeriesDetailsViewModel_Factory(mediaRepositoryProvider, userManagerProvider, userApiProvider, historyRepositoryProvider, getWatchNowMediaInfoUsecaseProvider);
  }

  public static SeriesDetailsViewModel newInstance(MediaRepository mediaRepository,
      UserManager userManager, UserApi userApi, HistoryRepository historyRepository,
      GetWatchNowMediaInfoUsecase getWatchNowMediaInfoUsecase) {
    return new SeriesDetailsViewModel(mediaRepository, userManager, userApi, historyRepository, getWatchNowMediaInfoUsecase);
  }
}
