/*
 * Provides the DeviceInfo binding by fetching a Context from its provider and leaving construction
 * to AppModule.providesDeviceInfo.
 */
package com.garderio.genflix.dagger;

import android.content.Context;

import com.garderio.data.request.DeviceInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesDeviceInfoFactory implements Factory<DeviceInfo> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidesDeviceInfoFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceInfo get() {
    // The Context is fetched on every call and nothing is cached here, so each get() calls the
    // module again.
    return providesDeviceInfo(module, contextProvider.get());
  }

  public static AppModule_ProvidesDeviceInfoFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvidesDeviceInfoFactory(module, contextProvider);
  }

  public static DeviceInfo providesDeviceInfo(AppModule instance, Context context) {
    // A null DeviceInfo causes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.providesDeviceInfo(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
