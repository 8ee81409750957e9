/*
 * Produces a new ShareViewModel on every get call by resolving its single UserApi provider, with
 * create and newInstance as static shortcuts for building the factory or the view model directly.
 */
package com.garderio.genflix.viewmodel;

import com.garderio.data.retrofit.UserApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareViewModel_Factory implements Factory<ShareViewModel> {
  private final Provider<UserApi> userApiProvider;

  public ShareViewModel_Factory(Provider<UserApi> userApiProvider) {
    this.userApiProvider = userApiProvider;
  }

  @Override
  public ShareViewModel get() {
    return newInstance(userApiProvider.get());
  }

  public static ShareViewModel_Factory create(Provider<UserApi> userApiProvider) {
    return new ShareViewModel_Factory(userApiProvider);
  }

  public static ShareViewModel newInstance(UserApi userApi) {
    return new ShareViewModel(userApi);
  }
}
