/*
 * Creates SearchViewModel instances from two providers, one for the media repository and one for
 * recent-media storage. Both are resolved anew on every get call, so each request yields a new
 * view model; newInstance serves callers that already hold the dependencies.
 */
package com.garderio.genflix.viewmodel;

import com.garderio.data.repository.MediaRepository;
import com.garderio.shared.manager.RecentMediasStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<RecentMediasStorage> recentMediasStorageProvider;

  public SearchViewModel_Factory(Provider<MediaRepository> mediaRepositoryProvider,
      Provider<RecentMediasStorage> recentMediasStorageProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.recentMediasStorageProvider = recentMediasStorageProvider;
  }

  @Override
  public SearchViewModel get() {
    // The media repository is fetched before the storage because arguments run left to right; if
    // either provider throws, no view model is built.
    return newInstance(mediaRepositoryProvider.get(), recentMediasStorageProvider.get());
  }

  public static SearchViewModel_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<RecentMediasStorage> recentMediasStorageProvider) {
    return new SearchViewModel_Factory(mediaRepositoryProvider, recentMediasStorageProvider);
  }

  public static SearchViewModel newInstance(MediaRepository mediaRepository,
      RecentMediasStorage recentMediasStorage) {
    return new SearchViewModel(mediaRepository, recentMediasStorage);
  }
}
