/*
 * Creates a CoroutineScope through the module's provideScope, which needs a
 * CoroutineExceptionHandler. The handler comes from an injected provider, so this factory cannot
 * produce a scope until something able to supply a handler is wired in. The same checkNotNull
 * guard applies to the result.
 */
package com.garderio.data.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineScope;

public final class DataModule_ProvideScopeFactory implements Factory<CoroutineScope> {
  private final DataModule module;

  private final Provider<CoroutineExceptionHandler> exceptionHandlerProvider;

  public DataModule_ProvideScopeFactory(DataModule module,
      Provider<CoroutineExceptionHandler> exceptionHandlerProvider) {
    this.module = module;
    this.exceptionHandlerProvider = exceptionHandlerProvider;
  }

  @Override
  public CoroutineScope get() {
    // The handler is resolved first and handed to the helper. A null scope from the module still
    // fails in the helper's null check, whatever handler was passed.
    return provideScope(module, exceptionHandlerProvider.get());
  }

  public static DataModule_ProvideScopeFactory create(DataModule module,
      Provider<CoroutineExceptionHandler> exceptionHandlerProvider) {
    return new DataModule_ProvideScopeFactory(module, exceptionHandlerProvider);
  }

  public static CoroutineScope provideScope(DataModule instance,
      CoroutineExceptionHandler exceptionHandler) {
    return Preconditions.checkNotNull(instance.provideScope(exceptionHandler), "Cannot return null from a non-@Nullable @Provides method");
  }
}
