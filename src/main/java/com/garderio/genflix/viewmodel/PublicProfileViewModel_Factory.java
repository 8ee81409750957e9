/*
 * Supplies PublicProfileViewModel objects to the injection graph. Six providers are captured at
 * construction, and each get call pulls one value from every provider and passes them to the view
 * model constructor. No instance is cached here, so repeated get calls yield distinct view models.
 * create is a static alias for the constructor, and newInstance lets callers bypass the providers
 * entirely.
 */
package com.garderio.genflix.viewmodel;

import com.google.gson.Gson;
import com.garderio.data.repository.MediaRepository;
import com.garderio.data.repository.UserRepository;
import com.garderio.data.retrofit.UserApi;
import com.garderio.shared.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PublicProfileViewModel_Factory implements Factory<PublicProfileViewModel> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<UserApi> userApiProvider;

  /**
   * Declared after userApiProvider to match the view model constructor, where the dispatcher is
   * the fifth argument.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<Gson> gsonProvider;

  public PublicProfileViewModel_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<MediaRepository> mediaRepositoryProvider, Provider<UserManager> userManagerProvider,
      Provider<UserApi> userApiProvider, Provider<CoroutineDispatcher> ioDispatcherProvider,
      Provider<Gson> gsonProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
    this.userApiProvider = userApiProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PublicProfileViewModel get() {
    // Each provider is queried exactly once per call, in argument order, so six provider lookups
    // produce one PublicProfileViewModel.
    return newInstance(userRepositoryProvider.get(), mediaRepositoryProvider.get(), userManagerProvider.get(), userApiProvider.get(), ioDispatcherProvider.get(), gsonProvider.get());
  }

  public static PublicProfileViewModel_Factory create(
      Provider<UserRepository> userRepositoryProvider,
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<UserManager> userManagerProvider, Provider<UserApi> userApiProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<Gson> gsonProvider) {
    return new PublicProfileViewModel_Factory(userRepositoryProvider, mediaRepositoryProvider, userManagerProvider, userApiProvider, ioDispatcherProvider, gsonProvider);
  }

  public static PublicProfileViewModel newInstance(UserRepository userRepository,
      MediaRepository mediaRepository, UserManager userManager, UserApi userApi,
      CoroutineDispatcher ioDispatcher, Gson gson) {
    // Arguments are passed by position, and all six parameter types differ, so an order mismatch
    // with the view model constructor is caught at compile time.
    return new PublicProfileViewModel(userRepository, mediaRepository, userManager, userApi, ioDispatcher, gson);
  }
}
