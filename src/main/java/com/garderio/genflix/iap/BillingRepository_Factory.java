/*
 * Builds BillingRepository objects from five Providers: the application, the subscription and
 * loyalty APIs, a network CoroutineDispatcher and the account update use case. The constructor or
 * create only stores the Providers. get pulls one value from each and passes them to newInstance,
 * which calls the BillingRepository constructor in that same argument order. newInstance can also
 * be called directly with values already at hand.
 */
package com.garderio.genflix.iap;

import android.app.Application;

import com.garderio.data.retrofit.LoyaltyApi;
import com.garderio.data.retrofit.SubscriptionApi;
import com.garderio.shared.usecase.UpdateUserAccountUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class BillingRepository_Factory implements Factory<BillingRepository> {
  private final Provider<Application> applicationProvider;

  private final Provider<SubscriptionApi> subscriptionApiProvider;

  private final Provider<LoyaltyApi> loyaltyApiProvider;

  /**
   * Supplies the dispatcher passed to the repository as its networkDispatcher argument.
   */
  private final Provider<CoroutineDispatcher> networkDispatcherProvider;

  private final Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider;

  public BillingRepository_Factory(Provider<Application> applicationProvider,
      Provider<SubscriptionApi> subscriptionApiProvider,
      Provider<LoyaltyApi> loyaltyApiProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider) {
    this.applicationProvider = applicationProvider;
    this.subscriptionApiProvider = subscriptionApiProvider;
    this.loyaltyApiProvider = loyaltyApiProvider;
    this.networkDispatcherProvider = networkDispatcherProvider;
    this.updateUserAccountUsecaseProvider = updateUserAccountUsecaseProvider;
  }

  @Override
  public BillingRepository get() {
    // Every call fetches all five dependencies and builds a new BillingRepository; this factory
    // caches nothing. All five values are fetched before the constructor runs, so an exception
    // from any Provider means no repository is built.
    return newInstance(applicationProvider.get(), subscriptionApiProvider.get(), loyaltyApiProvider.get(), networkDispatcherProvider.get(), updateUserAccountUsecaseProvider.get());
  }

  public static BillingRepository_Factory create(Provider<Application> applicationProvider,
      Provider<SubscriptionApi> subscriptionApiProvider,
      Provider<LoyaltyApi> loyaltyApiProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider) {
    return new BillingRepository_Factory(applicationProvider, subscriptionApiProvider, loyaltyApiProvider, networkDispatcherProvider, updateUserAccountUsecaseProvider);
  }

  /**
   * Parameter order matches the BillingRepository constructor, and get depends on it by passing
   * Provider values positionally.
   */
  public static BillingRepository newInstance(Application application,
      SubscriptionApi subscriptionApi, LoyaltyApi loyaltyApi, CoroutineDispatcher networkDispatcher,
      UpdateUserAccountUsecase updateUserAccountUsecase) {
    return new BillingRepository(application, subscriptionApi, loyaltyApi, networkDispatcher, updateUserAccountUsecase);
  }
}
