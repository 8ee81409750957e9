/*
 * Dagger factory for MediaCloudRepository, which takes a CatalogApi and a coroutine dispatcher.
 * The factory only stores the two providers. Each get asks both for a value and builds a new
 * repository from them.
 */
package com.garderio.data.repository;

import com.garderio.data.retrofit.CatalogApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MediaCloudRepository_Factory implements Factory<MediaCloudRepository> {
  private final Provider<CatalogApi> catalogApiProvider;

  private final Provider<CoroutineDispatcher> networkDispatcherProvider;

  public MediaCloudRepository_Factory(Provider<CatalogApi> catalogApiProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider) {
    this.catalogApiProvider = catalogApiProvider;
    this.networkDispatcherProvider = networkDispatcherProvider;
  }

  @Override
  public MediaCloudRepository get() {
    // The argument order follows the constructor: the catalog API first, then the dispatcher. The
    // types differ, so swapping them would not compile.
    return newInstance(catalogApiProvider.get(), networkDispatcherProvider.get());
  }

  public static MediaCloudRepository_Factory create(Provider<CatalogApi> catalogApiProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider) {
    return new MediaCloudRepository_Factory(catalogApiProvider, networkDispatcherProvider);
  }

  public static MediaCloudRepository newInstance(CatalogApi catalogApi, CoroutineDispatcher networkDispatcher) {
    return new MediaCloudRepository(catalogApi, networkDispatcher);
  }
}
