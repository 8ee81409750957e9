/*
 * Supplies LanguageManager objects, which take no dependencies, and one shared factory instance
 * serves every create() call.
 */
package com.garderio.shared.manager;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LanguageManager_Factory implements Factory<LanguageManager> {
  // The factory holds no state, so one instance is reused, but each get() still returns a new
  // LanguageManager.
  private static final LanguageManager_Factory INSTANCE = new LanguageManager_Factory();

  @Override
  public LanguageManager get() {
    return newInstance();
  }

  public static LanguageManager_Factory create() {
    return INSTANCE;
  }

  public static LanguageManager newInstance() {
    return new LanguageManager();
  }
}
