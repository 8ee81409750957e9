/*
 * Dagger factory for LoyaltyRepository, which takes a LoyaltyApi and a coroutine dispatcher. Both
 * providers are stored when the factory is made. Each get reads both again, in constructor order,
 * and returns a new repository.
 */
package com.garderio.data.repository;

import com.garderio.data.retrofit.LoyaltyApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LoyaltyRepository_Factory implements Factory<LoyaltyRepository> {
  private final Provider<LoyaltyApi> loyaltyApiProvider;

  // Named for the network dispatcher; which dispatcher actually arrives is decided by the binding
  // that feeds this provider.
  private final Provider<CoroutineDispatcher> networkDispatcherProvider;

  public LoyaltyRepository_Factory(Provider<LoyaltyApi> loyaltyApiProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider) {
    this.loyaltyApiProvider = loyaltyApiProvider;
    this.networkDispatcherProvider = networkDispatcherProvider;
  }

  @Override
  public LoyaltyRepository get() {
    return newInstance(loyaltyApiProvider.get(), networkDispatcherProvider.get());
  }

  public static LoyaltyRepository_Factory create(Provider<LoyaltyApi> loyaltyApiProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider) {
    return new LoyaltyRepository_Factory(loyaltyApiProvider, networkDispatcherProvider);
  }

  public static LoyaltyRepository newInstance(LoyaltyApi loyaltyApi, CoroutineDispatcher networkDispatcher) {
    return new LoyaltyRepository(loyaltyApi, networkDispatcher);
  }
}
