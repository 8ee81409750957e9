/*
 * Binds the item_package_to_subscribe_to layout. The class exposes its purchase button, its
 * package-name text and its ConstraintLayout root, and holds one bindable
 * NotSubscribedErrorEntity. setSectionEntity is abstract so the concrete binding can flag the
 * change and queue a rebind, while getSectionEntity returns the stored field. The inflate and bind
 * overloads all go through ViewDataBinding with the same layout resource, using the default
 * binding component unless one is given.
 */
package com.garderio.genflix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.garderio.data.entity.NotSubscribedErrorEntity;
import com.garderio.genflix.R;

public abstract class ItemPackageToSubscribeToBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btPurchase;

  @NonNull
  public final TextView packageName;

  @NonNull
  public final ConstraintLayout packagesRoot;

  /**
   * Only the entity's name reaches the views, through packageName; change it with setSectionEntity
   * so that a rebind follows.
   */
  @Bindable
  protected NotSubscribedErrorEntity mSectionEntity;

  protected ItemPackageToSubscribeToBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btPurchase, TextView packageName,
      ConstraintLayout packagesRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btPurchase = btPurchase;
    this.packageName = packageName;
    this.packagesRoot = packagesRoot;
  }

  public abstract void setSectionEntity(@Nullable NotSubscribedErrorEntity sectionEntity);

  @Nullable
  public NotSubscribedErrorEntity getSectionEntity() {
    return mSectionEntity;
  }

  /**
   * When attachToRoot is true the inflated view is added to root; either way root can supply
   * layout parameters.
   */
  @NonNull
  public static ItemPackageToSubscribeToBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPackageToSubscribeToBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPackageToSubscribeToBinding>inflateInternal(inflater, R.layout.item_package_to_subscribe_to, root, attachToRoot, component);
  }

  /**
   * No parent is used, so the caller attaches the returned view and no container layout parameters
   * apply.
   */
  @NonNull
  public static ItemPackageToSubscribeToBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemPackageToSubscribeToBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemPackageToSubscribeToBinding>inflateInternal(inflater, R.layout.item_package_to_subscribe_to, null, false, component);
  }

  /**
   * Expects a view inflated from item_package_to_subscribe_to, since the component overload casts
   * the result to this type.
   */
  public static ItemPackageToSubscribeToBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPackageToSubscribeToBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemPackageToSubscribeToBinding)bind(component, view, R.layout.item_package_to_subscribe_to);
  }
}
