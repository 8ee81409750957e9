package com.garderio.genflix;

/**
 * The build's settings, as the Android build would generate them. BASE_URL is where the app's APIs
 * live: the stand-in backend on this machine unless the system property genflix.baseUrl says
 * otherwise.
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dev";
  public static final String BASE_URL = System.getProperty("genflix.baseUrl", "http://127.0.0.1:8089/");
}
