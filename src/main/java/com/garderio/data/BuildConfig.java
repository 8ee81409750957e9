package com.garderio.data;

/**
 * The data module's build settings, as the Android build would generate them. BASE_URL is the host
 * of the fixed URLs that the APIs name (telco login, link shortener): the stand-in backend on this
 * machine unless the system property genflix.baseUrl says otherwise.
 */
public final class BuildConfig {
  public static final String BASE_URL = System.getProperty("genflix.baseUrl", "http://127.0.0.1:8089/");
}
