/*
 * Builds the AnalyticsManager binding from four analytics trackers, each held behind its own
 * provider. get() resolves the Firebase, Adjust, Facebook and CleverTap trackers in that order. It
 * passes them with the module to the static providesAnalyticsManager, which forwards to
 * AppModule.providesAnalyticsManager. The static create and providesAnalyticsManager methods let
 * other code build the factory or the manager directly. No result is cached, so every get() asks
 * all four providers again.
 */
package com.garderio.genflix.dagger;

import com.garderio.genflix.analytics.AnalyticsManager;
import com.garderio.genflix.analytics.ClevertapTracker;
import com.garderio.genflix.analytics.FirebaseAnalyticsTracker;
import com.garderio.genflix.analytics.adjust.AdjustAnalyticsTracker;
import com.garderio.genflix.analytics.facebook.FacebookAnalyticsTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesAnalyticsManagerFactory implements Factory<AnalyticsManager> {
  private final AppModule module;

  /**
   * The four tracker providers are read only inside get(), so none is asked for a tracker until a
   * manager is requested.
   */
  private final Provider<FirebaseAnalyticsTracker> firebaseTrackerProvider;

  private final Provider<AdjustAnalyticsTracker> adjustTrackerProvider;

  private final Provider<FacebookAnalyticsTracker> facebookTrackerProvider;

  private final Provider<ClevertapTracker> clevertapTrackerProvider;

  public AppModule_ProvidesAnalyticsManagerFactory(
      AppModule module,
      Provider<FirebaseAnalyticsTracker> firebaseTrackerProvider,
      Provider<AdjustAnalyticsTracker> adjustTrackerProvider,
      Provider<FacebookAnalyticsTracker> facebookTrackerProvider,
      Provider<ClevertapTracker> clevertapTrackerProvider) {
    this.module = module;
    this.firebaseTrackerProvider = firebaseTrackerProvider;
    this.adjustTrackerProvider = adjustTrackerProvider;
    this.facebookTrackerProvider = facebookTrackerProvider;
    this.clevertapTrackerProvider = clevertapTrackerProvider;
  }

  @Override
  public AnalyticsManager get() {
    // The module method takes the trackers by position as Firebase, Adjust, Facebook, CleverTap,
    // so this order matters. The provider calls run left to right in that same order.
    return providesAnalyticsManager(
        module,
        firebaseTrackerProvider.get(),
        adjustTrackerProvider.get(),
        facebookTrackerProvider.get(),
        clevertapTrackerProvider.get());
  }

  public static AppModule_ProvidesAnalyticsManagerFactory create(
      AppModule module,
      Provider<FirebaseAnalyticsTracker> firebaseTrackerProvider,
      Provider<AdjustAnalyticsTracker> adjustTrackerProvider,
      Provider<FacebookAnalyticsTracker> facebookTrackerProvider,
      Provider<ClevertapTracker> clevertapTrackerProvider) {
    return new AppModule_ProvidesAnalyticsManagerFactory(
        module,
        firebaseTrackerProvider,
        adjustTrackerProvider,
        facebookTrackerProvider,
        clevertapTrackerProvider);
  }

  public static AnalyticsManager providesAnalyticsManager(
      AppModule instance,
      FirebaseAnalyticsTracker firebaseTracker,
      AdjustAnalyticsTracker adjustTracker,
      FacebookAnalyticsTracker facebookTracker,
      ClevertapTracker clevertapTracker) {
    // A null manager is rejected here with a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        instance.providesAnalyticsManager(
            firebaseTracker, adjustTracker, facebookTracker, clevertapTracker),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
