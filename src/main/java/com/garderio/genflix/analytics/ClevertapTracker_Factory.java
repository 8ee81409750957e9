/*
 * Supplies ClevertapTracker objects to Dagger. get() asks the stored provider for a Context and
 * passes it to the tracker constructor. The static helpers build either the factory or a tracker
 * without going through a provider.
 */
package com.garderio.genflix.analytics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClevertapTracker_Factory implements Factory<ClevertapTracker> {
  private final Provider<Context> contextProvider;

  public ClevertapTracker_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ClevertapTracker get() {
    return new ClevertapTracker(contextProvider.get());
  }

  public static ClevertapTracker_Factory create(Provider<Context> contextProvider) {
    return new ClevertapTracker_Factory(contextProvider);
  }

  public static ClevertapTracker newInstance(Context context) {
    return new ClevertapTracker(context);
  }
}
