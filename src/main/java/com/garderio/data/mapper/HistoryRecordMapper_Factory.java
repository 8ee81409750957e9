/*
 * Dagger factory that builds a HistoryRecordMapper from the MediaRecordMapper its provider
 * supplies. create wraps the provider once. Each get asks that provider again and builds a new
 * mapper, so whether the inner mapper is shared depends on how that provider is scoped.
 */
package com.garderio.data.mapper;


import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class HistoryRecordMapper_Factory implements Factory<HistoryRecordMapper> {
  private final Provider<MediaRecordMapper> mediaRecordMapperProvider;

  public HistoryRecordMapper_Factory(Provider<MediaRecordMapper> mediaRecordMapperProvider) {
    this.mediaRecordMapperProvider = mediaRecordMapperProvider;
  }

  @Override
  public HistoryRecordMapper get() {
    return newInstance(mediaRecordMapperProvider.get());
  }

  public static HistoryRecordMapper_Factory create(Provider<MediaRecordMapper> mediaRecordMapperProvider) {
    return new HistoryRecordMapper_Factory(mediaRecordMapperProvider);
  }

  // Lets callers that already hold a MediaRecordMapper build the mapper directly, without a
  // provider.
  public static HistoryRecordMapper newInstance(MediaRecordMapper mediaRecordMapper) {
    return new HistoryRecordMapper(mediaRecordMapper);
  }
}
