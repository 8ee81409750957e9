/*
 * Defines the binding for the sms_method_item layout, which shows one product package's plan
 * title, its validity, and a text view plus wrapping layout for each of five carriers' SMS payment
 * methods. The constructor receives every view reference once from a subclass and stores each in a
 * final field, so the views cannot be swapped later. Static inflate and bind factories route into
 * ViewDataBinding, either building the layout fresh or attaching to an existing view. The concrete
 * subclass fills the views when a ProductPackageEntity is set.
 */
package com.garderio.genflix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garderio.data.entity.ProductPackageEntity;
import com.garderio.genflix.R;

public abstract class SmsMethodItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView minipackHutchMethod;

  @NonNull
  public final LinearLayout minipackHutchMethodLayout;

  @NonNull
  public final TextView minipackIndosatMethod;

  @NonNull
  public final LinearLayout minipackIndosatMethodLayout;

  @NonNull
  public final TextView minipackPlanTitle;

  @NonNull
  public final TextView minipackPlanValidity;

  @NonNull
  public final TextView minipackSmartfrenMethod;

  @NonNull
  public final LinearLayout minipackSmartfrenMethodLayout;

  @NonNull
  public final TextView minipackTelkomselMethod;

  @NonNull
  public final LinearLayout minipackTelkomselMethodLayout;

  @NonNull
  public final TextView minipackXLMethod;

  @NonNull
  public final LinearLayout minipackXLMethodLayout;

  /**
   * Package currently bound; the subclass's setter writes it and getProductPackageEntity reads it
   * back, so it stays null until a setter call.
   */
  @Bindable
  protected ProductPackageEntity mProductPackageEntity;

  protected SmsMethodItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView minipackHutchMethod, LinearLayout minipackHutchMethodLayout,
      TextView minipackIndosatMethod, LinearLayout minipackIndosatMethodLayout,
      TextView minipackPlanTitle, TextView minipackPlanValidity, TextView minipackSmartfrenMethod,
      LinearLayout minipackSmartfrenMethodLayout, TextView minipackTelkomselMethod,
      LinearLayout minipackTelkomselMethodLayout, TextView minipackXLMethod,
      LinearLayout minipackXLMethodLayout) {
    // Passes the binding component, root view and local observable field count to ViewDataBinding
    // before the view fields are filled.
    super(_bindingComponent, _root, _localFieldCount);
    this.minipackHutchMethod = minipackHutchMethod;
    this.minipackHutchMethodLayout = minipackHutchMethodLayout;
    this.minipackIndosatMethod = minipackIndosatMethod;
    this.minipackIndosatMethodLayout = minipackIndosatMethodLayout;
    this.minipackPlanTitle = minipackPlanTitle;
    this.minipackPlanValidity = minipackPlanValidity;
    this.minipackSmartfrenMethod = minipackSmartfrenMethod;
    this.minipackSmartfrenMethodLayout = minipackSmartfrenMethodLayout;
    this.minipackTelkomselMethod = minipackTelkomselMethod;
    this.minipackTelkomselMethodLayout = minipackTelkomselMethodLayout;
    this.minipackXLMethod = minipackXLMethod;
    this.minipackXLMethodLayout = minipackXLMethodLayout;
  }

  /**
   * The subclass implements this: it stores the entity, marks the binding dirty and asks for a
   * rebind. Passing null leaves every carrier row hidden.
   */
  public abstract void setProductPackageEntity(@Nullable ProductPackageEntity productPackageEntity);

  @Nullable
  public ProductPackageEntity getProductPackageEntity() {
    return mProductPackageEntity;
  }

  @NonNull
  public static SmsMethodItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, so callers without a custom component take
    // this overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static SmsMethodItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates sms_method_item into root when attachToRoot is true and returns the
    // binding tied to the new view tree.
    return ViewDataBinding.<SmsMethodItemBinding>inflateInternal(inflater, R.layout.sms_method_item, root, attachToRoot, component);
  }

  @NonNull
  public static SmsMethodItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @NonNull
  @Deprecated
  public static SmsMethodItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root view is detached and the caller must add it
    // to a hierarchy.
    return ViewDataBinding.<SmsMethodItemBinding>inflateInternal(inflater, R.layout.sms_method_item, null, false, component);
  }

  @NonNull
  public static SmsMethodItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static SmsMethodItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to an already inflated sms_method_item view; the cast holds because the layout id
    // selects this binding type.
    return (SmsMethodItemBinding)bind(component, view, R.layout.sms_method_item);
  }
}
