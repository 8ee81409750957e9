/*
 * Builds ClearUserDataUsecase for Dagger from providers of UserManager, the Room AppDatabase and
 * an IO coroutine dispatcher. The providers are stored at construction and resolved only in get().
 * get() passes the three values to newInstance in constructor order and returns a new use case on
 * each call. RefreshTokenAuthenticator_Factory takes a provider of this use case type.
 */
package com.garderio.shared.usecase;

import com.garderio.data.room.AppDatabase;
import com.garderio.shared.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ClearUserDataUsecase_Factory implements Factory<ClearUserDataUsecase> {
  private final Provider<UserManager> userManagerProvider;

  // The factory does no database work itself; it only passes the AppDatabase instance on to the
  // use case constructor.
  private final Provider<AppDatabase> appDatabaseProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public ClearUserDataUsecase_Factory(Provider<UserManager> userManagerProvider,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.userManagerProvider = userManagerProvider;
    this.appDatabaseProvider = appDatabaseProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public ClearUserDataUsecase get() {
    return newInstance(userManagerProvider.get(), appDatabaseProvider.get(), ioDispatcherProvider.get());
  }

  public static ClearUserDataUsecase_Factory create(Provider<UserManager> userManagerProvider,
      Provider<AppDatabase> appDatabaseProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new ClearUserDataUsecase_Factory(userManagerProvider, appDatabaseProvider, ioDispatcherProvider);
  }

  public static ClearUserDataUsecase newInstance(UserManager userManager, AppDatabase appDatabase,
      CoroutineDispatcher ioDispatcher) {
    return new ClearUserDataUsecase(userManager, appDatabase, ioDispatcher);
  }
}
