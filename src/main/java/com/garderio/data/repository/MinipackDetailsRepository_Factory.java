/*
 * Dagger factory for MinipackDetailsRepository, whose only dependency is the CatalogApi; unlike
 * the media cloud repository, it gets no dispatcher.
 */
package com.garderio.data.repository;

import com.garderio.data.retrofit.CatalogApi;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MinipackDetailsRepository_Factory implements Factory<MinipackDetailsRepository> {
  private final Provider<CatalogApi> catalogApiProvider;

  public MinipackDetailsRepository_Factory(Provider<CatalogApi> catalogApiProvider) {
    this.catalogApiProvider = catalogApiProvider;
  }

  @Override
  public MinipackDetailsRepository get() {
    // Each call builds a new repository around whatever API the provider returns at that moment.
    return newInstance(catalogApiProvider.get());
  }

  public static MinipackDetailsRepository_Factory create(Provider<CatalogApi> catalogApiProvider) {
    return new MinipackDetailsRepository_Factory(catalogApiProvider);
  }

  public static MinipackDetailsRepository newInstance(CatalogApi catalogApi) {
    return new MinipackDetailsRepository(catalogApi);
  }
}
