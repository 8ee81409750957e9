/*
 * Creates PlaylistViewModel instances from one media repository provider. get resolves the
 * provider and passes the repository through newInstance, which constructs a new view model on
 * each call.
 */
package com.garderio.genflix.viewmodel;

import com.garderio.data.repository.MediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaylistViewModel_Factory implements Factory<PlaylistViewModel> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  public PlaylistViewModel_Factory(Provider<MediaRepository> mediaRepositoryProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  @Override
  public PlaylistViewModel get() {
    // The repository is resolved on every call, so provider scoping decides whether playlist view
    // models share it.
    return newInstance(mediaRepositoryProvider.get());
  }

  public static PlaylistViewModel_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider) {
    return new PlaylistViewModel_Factory(mediaRepositoryProvider);
  }

  public static PlaylistViewModel newInstance(MediaRepository mediaRepository) {
    return new PlaylistViewModel(mediaRepository);
  }
}
