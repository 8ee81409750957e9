/*
 * Provides the Cast framework's CastContext by resolving a Context from its provider and passing
 * it to AppModule.providesCastContext. The static helper lets callers that already have a Context
 * skip the provider.
 */
package com.garderio.genflix.dagger;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesCastContextFactory implements Factory<CastContext> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesCastContextFactory(
      AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CastContext get() {
    return providesCastContext(module, contextProvider.get());
  }

  public static AppModule_ProvidesCastContextFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvidesCastContextFactory(module, contextProvider);
  }

  public static CastContext providesCastContext(AppModule instance, Context context) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // rather than injecting a null CastContext.
    return Preconditions.checkNotNull(
        instance.providesCastContext(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
