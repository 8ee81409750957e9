/*
 * Supplies a Gson to the dependency graph. Both get and the static genflixGson call the module's
 * genflixGson, and Preconditions.checkNotNull turns a null result into a NullPointerException
 * carrying the shown message.
 */
package com.garderio.data.dagger;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_GenflixGsonFactory implements Factory<Gson> {
  private final DataModule module;

  public DataModule_GenflixGsonFactory(DataModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return genflixGson(module);
  }

  public static DataModule_GenflixGsonFactory create(DataModule module) {
    return new DataModule_GenflixGsonFactory(module);
  }

  public static Gson genflixGson(DataModule instance) {
    return Preconditions.checkNotNull(instance.genflixGson(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
