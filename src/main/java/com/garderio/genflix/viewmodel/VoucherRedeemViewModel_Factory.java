/*
 * Creates VoucherRedeemViewModel instances from three providers: the subscription API, a network
 * dispatcher and the account-update use case. The constructor or create captures them, and they
 * are resolved together only inside get, which builds a new view model per call through
 * newInstance.
 */
package com.garderio.genflix.viewmodel;

import com.garderio.data.retrofit.SubscriptionApi;
import com.garderio.shared.usecase.UpdateUserAccountUsecase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class VoucherRedeemViewModel_Factory implements Factory<VoucherRedeemViewModel> {
  private final Provider<SubscriptionApi> subscriptionApiProvider;

  /**
   * Typed only as CoroutineDispatcher, so the view model uses whichever dispatcher binding create
   * received.
   */
  private final Provider<CoroutineDispatcher> networkDispatcherProvider;

  private final Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider;

  public VoucherRedeemViewModel_Factory(Provider<SubscriptionApi> subscriptionApiProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider) {
    this.subscriptionApiProvider = subscriptionApiProvider;
    this.networkDispatcherProvider = networkDispatcherProvider;
    this.updateUserAccountUsecaseProvider = updateUserAccountUsecaseProvider;
  }

  @Override
  public VoucherRedeemViewModel get() {
    // Lookups run in argument order; if a provider throws, no view model is built.
    return newInstance(subscriptionApiProvider.get(), networkDispatcherProvider.get(), updateUserAccountUsecaseProvider.get());
  }

  public static VoucherRedeemViewModel_Factory create(
      Provider<SubscriptionApi> subscriptionApiProvider,
      Provider<CoroutineDispatcher> networkDispatcherProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider) {
    return new VoucherRedeemViewModel_Factory(subscriptionApiProvider, networkDispatcherProvider, updateUserAccountUsecaseProvider);
  }

  public static VoucherRedeemViewModel newInstance(SubscriptionApi subscriptionApi,
      CoroutineDispatcher networkDispatcher, UpdateUserAccountUsecase updateUserAccountUsecase) {
    // All three parameter types differ, so passing them to the view model in the wrong order would
    // fail to compile.
    return new VoucherRedeemViewModel(subscriptionApi, networkDispatcher, updateUserAccountUsecase);
  }
}
