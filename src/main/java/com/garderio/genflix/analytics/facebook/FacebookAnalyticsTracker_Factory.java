/*
 * Supplies FacebookAnalyticsTracker objects to Dagger, getting the Context through a provider so
 * it is fetched only when a tracker is requested.
 */
package com.garderio.genflix.analytics.facebook;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FacebookAnalyticsTracker_Factory implements Factory<FacebookAnalyticsTracker> {
  private final Provider<Context> contextProvider;

  public FacebookAnalyticsTracker_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FacebookAnalyticsTracker get() {
    // Each call builds a new tracker, and the provider is asked again every time rather than read
    // once at construction.
    return new FacebookAnalyticsTracker(contextProvider.get());
  }

  public static FacebookAnalyticsTracker_Factory create(Provider<Context> contextProvider) {
    return new FacebookAnalyticsTracker_Factory(contextProvider);
  }

  public static FacebookAnalyticsTracker newInstance(Context context) {
    return new FacebookAnalyticsTracker(context);
  }
}
