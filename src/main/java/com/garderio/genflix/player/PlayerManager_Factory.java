/*
 * Supplies PlayerManager objects built from an application Context and a Cast framework
 * CastContext. get fetches both from their Providers and delegates to newInstance, so each get
 * call constructs a new PlayerManager.
 */
package com.garderio.genflix.player;

import android.content.Context;

import com.google.android.gms.cast.framework.CastContext;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerManager_Factory implements Factory<PlayerManager> {
  private final Provider<Context> appContextProvider;

  private final Provider<CastContext> castContextProvider;

  public PlayerManager_Factory(Provider<Context> appContextProvider,
      Provider<CastContext> castContextProvider) {
    this.appContextProvider = appContextProvider;
    this.castContextProvider = castContextProvider;
  }

  @Override
  public PlayerManager get() {
    // The Context is fetched before the CastContext, and both are fetched again on every call
    // because nothing is cached here.
    return newInstance(appContextProvider.get(), castContextProvider.get());
  }

  public static PlayerManager_Factory create(Provider<Context> appContextProvider,
      Provider<CastContext> castContextProvider) {
    return new PlayerManager_Factory(appContextProvider, castContextProvider);
  }

  public static PlayerManager newInstance(Context appContext, CastContext castContext) {
    return new PlayerManager(appContext, castContext);
  }
}
