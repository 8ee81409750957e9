/*
 * Creates MediaPageViewModel instances from a watch-now media info use case provider and a media
 * cloud repository provider. get resolves both and forwards them, use case first, to newInstance,
 * which calls the constructor and returns a new view model each time.
 */
package com.garderio.genflix.viewmodel;

import com.garderio.data.repository.MediaCloudRepository;
import com.garderio.shared.usecase.GetWatchNowMediaInfoUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediaPageViewModel_Factory implements Factory<MediaPageViewModel> {
  private final Provider<GetWatchNowMediaInfoUsecase> getWatchNowMediaInfoUsecaseProvider;

  private final Provider<MediaCloudRepository> mediaCloudRepositoryProvider;

  public MediaPageViewModel_Factory(
      Provider<GetWatchNowMediaInfoUsecase> getWatchNowMediaInfoUsecaseProvider,
      Provider<MediaCloudRepository> mediaCloudRepositoryProvider) {
    this.getWatchNowMediaInfoUsecaseProvider = getWatchNowMediaInfoUsecaseProvider;
    this.mediaCloudRepositoryProvider = mediaCloudRepositoryProvider;
  }

  @Override
  public MediaPageViewModel get() {
    // The argument order follows newInstance, use case first and repository second.
    return newInstance(getWatchNowMediaInfoUsecaseProvider.get(), mediaCloudRepositoryProvider.get());
  }

  public static MediaPageViewModel_Factory create(
      Provider<GetWatchNowMediaInfoUsecase> getWatchNowMediaInfoUsecaseProvider,
      Provider<MediaCloudRepository> mediaCloudRepositoryProvider) {
    return new MediaPageViewModel_Factory(getWatchNowMediaInfoUsecaseProvider, mediaCloudRepositoryProvider);
  }

  public static MediaPageViewModel newInstance(GetWatchNowMediaInfoUsecase getWatchNowMediaInfoUsecase,
      MediaCloudRepository mediaCloudRepository) {
    return new MediaPageViewModel(getWatchNowMediaInfoUsecase, mediaCloudRepository);
  }
}
