/*
 * Exposes the MainApp instance as the Application binding. get() fetches MainApp from its provider
 * and hands it, together with the module, to AppModule.application.
 */
package com.garderio.genflix.dagger;

import android.app.Application;

import com.garderio.genflix.MainApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ApplicationFactory implements Factory<Application> {
  private final AppModule module;

  private final Provider<MainApp> mainAppProvider;

  public AppModule_ApplicationFactory(AppModule module, Provider<MainApp> mainAppProvider) {
    this.module = module;
    this.mainAppProvider = mainAppProvider;
  }

  @Override
  public Application get() {
    return application(module, mainAppProvider.get());
  }

  public static AppModule_ApplicationFactory create(
      AppModule module, Provider<MainApp> mainAppProvider) {
    return new AppModule_ApplicationFactory(module, mainAppProvider);
  }

  public static Application application(AppModule instance, MainApp mainApp) {
    // A null from the module becomes a NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(
        instance.application(mainApp), "Cannot return null from a non-@Nullable @Provides method");
  }
}
