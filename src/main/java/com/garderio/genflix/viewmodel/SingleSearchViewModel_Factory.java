/*
 * Yields a fresh SingleSearchViewModel on each get call by resolving the one MediaRepository
 * provider it stores. create wraps the constructor, and newInstance builds the view model from a
 * repository the caller already holds.
 */
package com.garderio.genflix.viewmodel;

import com.garderio.data.repository.MediaRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SingleSearchViewModel_Factory implements Factory<SingleSearchViewModel> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  public SingleSearchViewModel_Factory(Provider<MediaRepository> mediaRepositoryProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  @Override
  public SingleSearchViewModel get() {
    // A null provider passed to create fails here, not at construction.
    return newInstance(mediaRepositoryProvider.get());
  }

  public static SingleSearchViewModel_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider) {
    return new SingleSearchViewModel_Factory(mediaRepositoryProvider);
  }

  public static SingleSearchViewModel newInstance(MediaRepository mediaRepository) {
    return new SingleSearchViewModel(mediaRepository);
  }
}
