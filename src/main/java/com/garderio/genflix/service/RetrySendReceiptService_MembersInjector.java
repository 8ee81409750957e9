/*
 * Fills the subscriptionApi, loyaltyApi and updateUserAccountUsecase fields of a
 * RetrySendReceiptService. The three providers are kept at construction and read only in
 * injectMembers. That method takes one value from each provider and hands it to a matching static
 * setter. Those setters can also be called alone to set one field with a value already in hand.
 */
package com.garderio.genflix.service;

import com.garderio.data.retrofit.LoyaltyApi;
import com.garderio.data.retrofit.SubscriptionApi;
import com.garderio.shared.usecase.UpdateUserAccountUsecase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RetrySendReceiptService_MembersInjector implements MembersInjector<RetrySendReceiptService> {
  private final Provider<SubscriptionApi> subscriptionApiProvider;

  private final Provider<LoyaltyApi> loyaltyApiProvider;

  private final Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider;

  public RetrySendReceiptService_MembersInjector(Provider<SubscriptionApi> subscriptionApiProvider,
      Provider<LoyaltyApi> loyaltyApiProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider) {
    this.subscriptionApiProvider = subscriptionApiProvider;
    this.loyaltyApiProvider = loyaltyApiProvider;
    this.updateUserAccountUsecaseProvider = updateUserAccountUsecaseProvider;
  }

  public static MembersInjector<RetrySendReceiptService> create(
      Provider<SubscriptionApi> subscriptionApiProvider, Provider<LoyaltyApi> loyaltyApiProvider,
      Provider<UpdateUserAccountUsecase> updateUserAccountUsecaseProvider) {
    return new RetrySendReceiptService_MembersInjector(subscriptionApiProvider, loyaltyApiProvider, updateUserAccountUsecaseProvider);
  }

  @Override
  public void injectMembers(RetrySendReceiptService instance) {
    // Fields are set in this fixed order; if a provider throws, the fields before it are already
    // set and the rest are left untouched.
    injectSubscriptionApi(instance, subscriptionApiProvider.get());
    injectLoyaltyApi(instance, loyaltyApiProvider.get());
    injectUpdateUserAccountUsecase(instance, updateUserAccountUsecaseProvider.get());
  }

  /**
   * Assigns straight to the field, so the field must be visible from this package; no null check
   * is made.
   */
  public static void injectSubscriptionApi(RetrySendReceiptService instance,
      SubscriptionApi subscriptionApi) {
    instance.subscriptionApi = subscriptionApi;
  }

  public static void injectLoyaltyApi(RetrySendReceiptService instance, LoyaltyApi loyaltyApi) {
    instance.loyaltyApi = loyaltyApi;
  }

  public static void injectUpdateUserAccountUsecase(RetrySendReceiptService instance,
      UpdateUserAccountUsecase updateUserAccountUsecase) {
    instance.updateUserAccountUsecase = updateUserAccountUsecase;
  }
}
