/*
 * Creates LiveShowViewModel instances from four providers: a media repository, the catalog API, a
 * network dispatcher and Gson. get resolves each provider once per call and passes the results to
 * newInstance, which calls the constructor. The providers are stored by the constructor or create
 * and stay fixed afterwards.
 */
package com.garderio.genflix.viewmodel;

import com.google.gson.Gson;
import com.garderio.data.repository.MediaRepository;
import com.garderio.data.retrofit.CatalogApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class LiveShowViewModel_Factory implements Factory<LiveShowViewModel> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<CatalogApi> catalogApiProvider;

  /**
   * Resolved again on every get call. The view model receives whatever dispatcher this provider
   * returns at that moment.
   */
  private final Provider<CoroutineDispatcher> networkDispatcherProvider;

  private final Provider<Gson> gsonProvider;

  public LiveShowViewModel_Factory(Provider<MediaRepository> mediaRepositoryProvider,
      Provider<CatalogApi> catalogApiProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider, Provider<Gson> gsonProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.catalogApiProvider = catalogApiProvider;
    this.networkDispatcherProvider = networkDispatcherProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public LiveShowViewModel get() {
    // The four values are handed over in the order newInstance declares them.
    return newInstance(mediaRepositoryProvider.get(), catalogApiProvider.get(), networkDispatcherProvider.get(), gsonProvider.get());
  }

  public static LiveShowViewModel_Factory create(Provider<MediaRepository> mediaRepositoryProvider,
      Provider<CatalogApi> catalogApiProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider, Provider<Gson> gsonProvider) {
    return new LiveShowViewModel_Factory(mediaRepositoryProvider, catalogApiProvider, networkDispatcherProvider, gsonProvider);
  }

  public static LiveShowViewModel newInstance(MediaRepository mediaRepository, CatalogApi catalogApi,
      CoroutineDispatcher networkDispatcher, Gson gson) {
    return new LiveShowViewModel(mediaRepository, catalogApi, networkDispatcher, gson);
  }
}
