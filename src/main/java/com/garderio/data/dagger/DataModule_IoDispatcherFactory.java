/*
 * Supplies a CoroutineDispatcher by delegating to the module's ioDispatcher method. get forwards
 * to the static helper, which rejects a null result with a NullPointerException. Nothing is
 * cached, so each get call reaches the module again.
 */
package com.garderio.data.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class DataModule_IoDispatcherFactory implements Factory<CoroutineDispatcher> {
  private final DataModule module;

  public DataModule_IoDispatcherFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatcher get() {
    return ioDispatcher(module);
  }

  public static DataModule_IoDispatcherFactory create(DataModule module) {
    return new DataModule_IoDispatcherFactory(module);
  }

  public static CoroutineDispatcher ioDispatcher(DataModule instance) {
    return Preconditions.checkNotNull(instance.ioDispatcher(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
