/*
 * Builds ProfileViewModel instances for dependency injection by holding one Provider per
 * constructor dependency and resolving them only when an instance is requested. The constructor
 * and create just store the six providers, and nothing is resolved until get is called. Each get
 * call then builds a fresh ProfileViewModel from whatever the providers return at that moment.
 * newInstance is the shared construction step and can be called directly when the dependencies are
 * already in hand.
 */
package com.garderio.genflix.viewmodel;

import com.google.gson.Gson;
import com.garderio.data.retrofit.UserApi;
import com.garderio.shared.manager.UserManager;
import com.garderio.shared.usecase.ClearUserDataUsecase;
import com.garderio.shared.usecase.UpdateUserAccountUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider;

  private final Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider;

  private final Provider<UserManager> userManagerProvider;

  /**
   * The type alone is CoroutineDispatcher, so which dispatcher reaches the view model is decided
   * by the binding handed to create, not by this class.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private final Provider<UserApi> userApiProvider;

  private final Provider<Gson> gsonProvider;

  public ProfileViewModel_Factory(Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider,
      Provider<UserManager> userManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<UserApi> userApiProvider,
      Provider<Gson> gsonProvider) {
    // Providers are stored without a null check; a null provider only fails, with a
    // NullPointerException, on the first get call.
    this.clearUserDataUsecaseProvider = clearUserDataUsecaseProvider;
    this.updateUserAccountUsecaseProvider = updateUserAccountUsecaseProvider;
    this.userManagerProvider = userManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
    this.userApiProvider = userApiProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Java evaluates arguments left to right, so the providers are asked in declaration order,
    // from clearUserDataUsecase to gson; a provider that throws stops construction before the
    // later ones are queried.
    return newInstance(clearUserDataUsecaseProvider.get(), updateUserAccountUsecaseProvider.get(), userManagerProvider.get(), ioDispatcherProvider.get(), userApiProvider.get(), gsonProvider.get());
  }

  public static ProfileViewModel_Factory create(
      Provider<ClearUserDataUsecase> clearUserDataUsecaseProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider,
      Provider<UserManager> userManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider, Provider<UserApi> userApiProvider,
      Provider<Gson> gsonProvider) {
    return new ProfileViewModel_Factory(clearUserDataUsecaseProvider, updateUserAccountUsecaseProvider, userManagerProvider, ioDispatcherProvider, userApiProvider, gsonProvider);
  }

  public static ProfileViewModel newInstance(ClearUserDataUsecase clearUserDataUsecase,
      UpdateUserAccountUsecase updateUserAccountUsecase, UserManager userManager,
      CoroutineDispatcher ioDispatcher, UserApi userApi, Gson gson) {
    return new ProfileViewModel(clearUserDataUsecase, updateUserAccountUsecase, userManager, ioDispatcher, userApi, gson);
  }
}
