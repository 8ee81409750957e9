/*
 * Builds MinipackDetailsViewModel instances from a single repository provider. get resolves the
 * provider and hands the repository to newInstance, which constructs a new view model on every
 * call.
 */
package com.garderio.genflix.viewmodel;

import com.garderio.data.repository.MinipackDetailsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MinipackDetailsViewModel_Factory implements Factory<MinipackDetailsViewModel> {
  private final Provider<MinipackDetailsRepository> minipackDetailsRepositoryProvider;

  public MinipackDetailsViewModel_Factory(
      Provider<MinipackDetailsRepository> minipackDetailsRepositoryProvider) {
    this.minipackDetailsRepositoryProvider = minipackDetailsRepositoryProvider;
  }

  @Override
  public MinipackDetailsViewModel get() {
    // The repository is looked up on each call rather than once at construction, so its scope
    // determines whether view models share it.
    return newInstance(minipackDetailsRepositoryProvider.get());
  }

  public static MinipackDetailsViewModel_Factory create(
      Provider<MinipackDetailsRepository> minipackDetailsRepositoryProvider) {
    return new MinipackDetailsViewModel_Factory(minipackDetailsRepositoryProvider);
  }

  public static MinipackDetailsViewModel newInstance(
      MinipackDetailsRepository minipackDetailsRepository) {
    return new MinipackDetailsViewModel(minipackDetailsRepository);
  }
}
