/*
 * Gives a GenflixPlayerView its Gson by writing the view's gson field, either through
 * injectMembers with a Gson taken from the stored provider, or directly through the static
 * injectGson.
 */
package com.garderio.genflix.player.view;

import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GenflixPlayerView_MembersInjector implements MembersInjector<GenflixPlayerView> {
  private final Provider<Gson> gsonProvider;

  public GenflixPlayerView_MembersInjector(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<GenflixPlayerView> create(Provider<Gson> gsonProvider) {
    return new GenflixPlayerView_MembersInjector(gsonProvider);
  }

  @Override
  public void injectMembers(GenflixPlayerView instance) {
    // One provider call per injection; the provider decides whether the Gson is shared.
    injectGson(instance, gsonProvider.get());
  }

  public static void injectGson(GenflixPlayerView instance, Gson gson) {
    instance.gson = gson;
  }
}
