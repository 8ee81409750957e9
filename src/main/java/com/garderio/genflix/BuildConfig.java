package com.garderio.genflix;

/**
 * The build's settings, as the Android build would generate them. BASE_URL is where the app's APIs
 * live, the data module's setting; COMMENT_FEED_URL is the live comment feed's websocket host, the
 * stand-in backend's on this machine unless the system property genflix.commentFeedUrl says otherwise.
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dev";
  public static final String BASE_URL = com.garderio.data.BuildConfig.BASE_URL;
  public static final String COMMENT_FEED_URL = System.getProperty("genflix.commentFeedUrl", "ws://127.0.0.1:8090/");
}
