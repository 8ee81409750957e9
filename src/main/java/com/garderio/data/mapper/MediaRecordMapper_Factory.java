/*
 * Dagger factory for MediaRecordMapper, which needs no dependencies.
 */
package com.garderio.data.mapper;


import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MediaRecordMapper_Factory implements Factory<MediaRecordMapper> {
  // One stateless factory serves every caller; create returns it, yet each get still builds a new
  // mapper.
  private static final MediaRecordMapper_Factory INSTANCE = new MediaRecordMapper_Factory();

  @Override
  public MediaRecordMapper get() {
    return newInstance();
  }

  public static MediaRecordMapper_Factory create() {
    return INSTANCE;
  }

  public static MediaRecordMapper newInstance() {
    return new MediaRecordMapper();
  }
}
