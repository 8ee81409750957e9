/*
 * Supplies a CoroutineExceptionHandler from the module's provideExceptionHandler method. get
 * defers to the static helper, which wraps the call in Preconditions.checkNotNull, so a null
 * handler raises a NullPointerException instead of entering the graph.
 */
package com.garderio.data.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class DataModule_ProvideExceptionHandlerFactory implements Factory<CoroutineExceptionHandler> {
  private final DataModule module;

  public DataModule_ProvideExceptionHandlerFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public CoroutineExceptionHandler get() {
    return provideExceptionHandler(module);
  }

  public static DataModule_ProvideExceptionHandlerFactory create(DataModule module) {
    return new DataModule_ProvideExceptionHandlerFactory(module);
  }

  /**
   * Can be called without a factory instance by code that already holds the module.
   */
  public static CoroutineExceptionHandler provideExceptionHandler(DataModule instance) {
    return Preconditions.checkNotNull(instance.provideExceptionHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
