/*
 * Binds the item_existing_subscription layout. The class exposes the expiry text, the group name
 * text and the renew button, and holds two bindable variables: a SubscriptionEntity2 to display
 * and an ExistingSubscriptionInterface to notify. The setters are abstract so the concrete binding
 * can mark them dirty and schedule a rebind, while the getters here only return the stored fields.
 * The static inflate and bind overloads go through ViewDataBinding with the
 * item_existing_subscription layout, using the default binding component unless one is passed.
 */
package com.garderio.genflix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.garderio.data.entity.SubscriptionEntity2;
import com.garderio.genflix.R;
import com.garderio.genflix.ui.adapter.ExistingSubscriptionInterface;

public abstract class ItemExistingSubscriptionBinding extends ViewDataBinding {
  @NonNull
  public final TextView subscriptionPackageExpiryTime;

  @NonNull
  public final TextView subscriptionPackageGroupname;

  @NonNull
  public final MaterialButton subscriptionRenewButton;

  /**
   * Change it only through setSubscriptionEntity: that setter also flags the change and requests a
   * rebind, while writing the field directly leaves the views as they were.
   */
  @Bindable
  protected SubscriptionEntity2 mSubscriptionEntity;

  /**
   * Acts as the target of renew-button clicks and is read at the moment of the click; while it is
   * null, clicks do nothing.
   */
  @Bindable
  protected ExistingSubscriptionInterface mSubscriptionInterface;

  protected ItemExistingSubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView subscriptionPackageExpiryTime, TextView subscriptionPackageGroupname,
      MaterialButton subscriptionRenewButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subscriptionPackageExpiryTime = subscriptionPackageExpiryTime;
    this.subscriptionPackageGroupname = subscriptionPackageGroupname;
    this.subscriptionRenewButton = subscriptionRenewButton;
  }

  public abstract void setSubscriptionEntity(@Nullable SubscriptionEntity2 subscriptionEntity);

  @Nullable
  public SubscriptionEntity2 getSubscriptionEntity() {
    return mSubscriptionEntity;
  }

  public abstract void setSubscriptionInterface(@Nullable ExistingSubscriptionInterface subscriptionInterface);

  @Nullable
  public ExistingSubscriptionInterface getSubscriptionInterface() {
    return mSubscriptionInterface;
  }

  /**
   * When attachToRoot is true the inflated view is added to root; either way root can supply
   * layout parameters.
   */
  @NonNull
  public static ItemExistingSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemExistingSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemExistingSubscriptionBinding>inflateInternal(inflater, R.layout.item_existing_subscription, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must attach the returned root view itself.
   */
  @NonNull
  public static ItemExistingSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemExistingSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemExistingSubscriptionBinding>inflateInternal(inflater, R.layout.item_existing_subscription, null, false, component);
  }

  /**
   * Expects a view inflated from item_existing_subscription, because the component overload casts
   * the result to this type.
   */
  public static ItemExistingSubscriptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemExistingSubscriptionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemExistingSubscriptionBinding)bind(component, view, R.layout.item_existing_subscription);
  }
}
