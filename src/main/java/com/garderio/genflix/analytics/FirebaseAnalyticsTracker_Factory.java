/*
 * Supplies FirebaseAnalyticsTracker objects to Dagger by fetching a Context from the held provider
 * and passing it to the tracker constructor.
 */
package com.garderio.genflix.analytics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirebaseAnalyticsTracker_Factory implements Factory<FirebaseAnalyticsTracker> {
  private final Provider<Context> contextProvider;

  public FirebaseAnalyticsTracker_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalyticsTracker get() {
    // Nothing is cached here, so each call resolves the Context again and returns a distinct
    // tracker.
    return new FirebaseAnalyticsTracker(contextProvider.get());
  }

  public static FirebaseAnalyticsTracker_Factory create(Provider<Context> contextProvider) {
    return new FirebaseAnalyticsTracker_Factory(contextProvider);
  }

  public static FirebaseAnalyticsTracker newInstance(Context context) {
    return new FirebaseAnalyticsTracker(context);
  }
}
