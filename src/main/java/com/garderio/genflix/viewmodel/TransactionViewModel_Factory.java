/*
 * Builds TransactionViewModel instances from a loyalty repository provider and a user manager
 * provider. Both are stored at construction and resolved afresh inside every get call, so each
 * request returns a new view model built from the providers' current values. newInstance skips the
 * providers for direct construction.
 */
package com.garderio.genflix.viewmodel;

import com.garderio.data.repository.LoyaltyRepository;
import com.garderio.shared.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionViewModel_Factory implements Factory<TransactionViewModel> {
  private final Provider<LoyaltyRepository> loyaltyRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  public TransactionViewModel_Factory(Provider<LoyaltyRepository> loyaltyRepositoryProvider,
      Provider<UserManager> userManagerProvider) {
    this.loyaltyRepositoryProvider = loyaltyRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public TransactionViewModel get() {
    // The loyalty repository is resolved before the user manager, matching the view model's
    // parameter order.
    return newInstance(loyaltyRepositoryProvider.get(), userManagerProvider.get());
  }

  public static TransactionViewModel_Factory create(
      Provider<LoyaltyRepository> loyaltyRepositoryProvider,
      Provider<UserManager> userManagerProvider) {
    return new TransactionViewModel_Factory(loyaltyRepositoryProvider, userManagerProvider);
  }

  public static TransactionViewModel newInstance(LoyaltyRepository loyaltyRepository,
      UserManager userManager) {
    return new TransactionViewModel(loyaltyRepository, userManager);
  }
}
