/*
 * Supplies AdjustAnalyticsTracker objects to Dagger. create wraps a Context provider, and get()
 * resolves that provider and constructs a tracker from the result.
 */
package com.garderio.genflix.analytics.adjust;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdjustAnalyticsTracker_Factory implements Factory<AdjustAnalyticsTracker> {
  private final Provider<Context> contextProvider;

  public AdjustAnalyticsTracker_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AdjustAnalyticsTracker get() {
    return new AdjustAnalyticsTracker(contextProvider.get());
  }

  public static AdjustAnalyticsTracker_Factory create(Provider<Context> contextProvider) {
    return new AdjustAnalyticsTracker_Factory(contextProvider);
  }

  public static AdjustAnalyticsTracker newInstance(Context context) {
    // Bypasses the provider for callers that already hold a Context, and never reuses an earlier
    // tracker.
    return new AdjustAnalyticsTracker(context);
  }
}
