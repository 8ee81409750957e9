/*
 * Creates BillingViewModel instances from a UserManager provider and a BillingRepository provider.
 * get resolves both providers and passes the results through newInstance to the constructor, so
 * every call yields a new view model.
 */
package com.garderio.genflix.viewmodel;

import com.garderio.genflix.iap.BillingRepository;
import com.garderio.shared.manager.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillingViewModel_Factory implements Factory<BillingViewModel> {
  private final Provider<UserManager> userManagerProvider;

  private final Provider<BillingRepository> repositoryProvider;

  public BillingViewModel_Factory(Provider<UserManager> userManagerProvider,
      Provider<BillingRepository> repositoryProvider) {
    this.userManagerProvider = userManagerProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BillingViewModel get() {
    // The user manager comes first and the repository second, matching the order newInstance and
    // the BillingViewModel constructor expect.
    return newInstance(userManagerProvider.get(), repositoryProvider.get());
  }

  public static BillingViewModel_Factory create(Provider<UserManager> userManagerProvider,
      Provider<BillingRepository> repositoryProvider) {
    return new BillingViewModel_Factory(userManagerProvider, repositoryProvider);
  }

  public static BillingViewModel newInstance(UserManager userManager,
      BillingRepository repository) {
    return new BillingViewModel(userManager, repository);
  }
}
