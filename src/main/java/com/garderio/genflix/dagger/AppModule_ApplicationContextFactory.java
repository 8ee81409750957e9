/*
 * Turns the MainApp instance into the Context binding by calling AppModule.applicationContext and
 * refusing a null result. get() resolves MainApp through its provider and then calls the static
 * helper, which code already holding a MainApp can call directly.
 */
package com.garderio.genflix.dagger;

import android.content.Context;

import com.garderio.genflix.MainApp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ApplicationContextFactory implements Factory<Context> {
  private final AppModule module;

  private final Provider<MainApp> mainAppProvider;

  public AppModule_ApplicationContextFactory(AppModule module, Provider<MainApp> mainAppProvider) {
    this.module = module;
    this.mainAppProvider = mainAppProvider;
  }

  @Override
  public Context get() {
    return applicationContext(module, mainAppProvider.get());
  }

  public static AppModule_ApplicationContextFactory create(
      AppModule module, Provider<MainApp> mainAppProvider) {
    return new AppModule_ApplicationContextFactory(module, mainAppProvider);
  }

  public static Context applicationContext(AppModule instance, MainApp mainApp) {
    // checkNotNull throws a NullPointerException with this message if the module returns null, so
    // a null Context fails at injection time.
    return Preconditions.checkNotNull(
        instance.applicationContext(mainApp), "Cannot return null from a non-@Nullable @Provides method");
  }
}
