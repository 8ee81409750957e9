/*
 * Builds LiveTvPageViewModel instances from two providers, a media repository and the watch-now
 * media info use case. get resolves both on each call and passes them through newInstance, which
 * always constructs a new view model.
 */
package com.garderio.genflix.viewmodel;

import com.garderio.data.repository.MediaRepository;
import com.garderio.shared.usecase.GetWatchNowMediaInfoUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveTvPageViewModel_Factory implements Factory<LiveTvPageViewModel> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<GetWatchNowMediaInfoUsecase> getWatchNowMediaInfoUsecaseProvider;

  public LiveTvPageViewModel_Factory(Provider<MediaRepository> mediaRepositoryProvider,
      Provider<GetWatchNowMediaInfoUsecase> getWatchNowMediaInfoUsecaseProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.getWatchNowMediaInfoUsecaseProvider = getWatchNowMediaInfoUsecaseProvider;
  }

  @Override
  public LiveTvPageViewModel get() {
    // Both lookups happen on every request, so each LiveTvPageViewModel receives whatever its
    // providers return at that time.
    return newInstance(mediaRepositoryProvider.get(), getWatchNowMediaInfoUsecaseProvider.get());
  }

  public static LiveTvPageViewModel_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<GetWatchNowMediaInfoUsecase> getWatchNowMediaInfoUsecaseProvider) {
    return new LiveTvPageViewModel_Factory(mediaRepositoryProvider, getWatchNowMediaInfoUsecaseProvider);
  }

  public static LiveTvPageViewModel newInstance(MediaRepository mediaRepository,
      GetWatchNowMediaInfoUsecase getWatchNowMediaInfoUsecase) {
    return new LiveTvPageViewModel(mediaRepository, getWatchNowMediaInfoUsecase);
  }
}
