/*
 * Builds MovieDetailsViewModel instances from five providers: a media repository, the user
 * manager, the user API, a history repository and the watch-now media info use case. The providers
 * are stored once, by the constructor or by create, and are never reassigned. Each get call
 * resolves every provider in field order and passes the five values to newInstance, which calls
 * the MovieDetailsViewModel constructor and returns a new view model.
 */
package com.garderio.genflix.viewmodel;

import com.garderio.data.repository.HistoryRepository;
import com.garderio.data.repository.MediaRepository;
import com.garderio.data.retrofit.UserApi;
import com.garderio.shared.manager.UserManager;
import com.garderio.shared.usecase.GetWatchNowMediaInfoUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MovieDetailsViewModel_Factory implements Factory<MovieDetailsViewModel> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<UserApi> userApiProvider;

  private final Provider<HistoryRepository> historyRepositoryProvider;

  private final Provider<GetWatchNowMediaInfoUsecase> getWatchNowMediaInfoUsecaseProvider;

  public MovieDetailsViewModel_Factory(Provider<MediaRepository> mediaRepositoryProvider,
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
  public MovieDetailsViewModel get() {
    // A provider that throws stops the call before the view model is constructed.
    return newInstance(mediaRepositoryProvider.get(), userManagerProvider.get(), userApiProvider.get(), historyRepositoryProvider.get(), getWatchNowMediaInfoUsecaseProvider.get());
  }

  public static MovieDetailsViewModel_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider, Provider<UserManager> userManagerProvider,
      Provider<UserApi> userApiProvider, Provider<HistoryRepository> historyRepositoryProvider,
      Provider<GetWatchNowMediaInfoUsecase> getWatchNowMediaInfoUsecaseProvider) {
    return new MovieDetailsViewModel_Factory(mediaRepositoryProvider, userManagerProvider, userApiProvider, historyRepositoryProvider, getWatchNowMediaInfoUsecaseProvider);
  }

  /**
   * Lets callers that already hold all five dependencies skip the providers entirely. The
   * parameter order matches the positional call in get and the MovieDetailsViewModel constructor.
   */
  public static MovieDetailsViewModel newInstance(MediaRepository mediaRepository,
      UserManager userManager, UserApi userApi, HistoryRepository historyRepository,
      GetWatchNowMediaInfoUsecase getWatchNowMediaInfoUsecase) {
    return new MovieDetailsViewModel(mediaRepository, userManager, userApi, historyRepository, getWatchNowMediaInfoUsecase);
  }
}
