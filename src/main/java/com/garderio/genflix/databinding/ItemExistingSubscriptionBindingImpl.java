/*
 * Concrete binding for item_existing_subscription that keeps a bitmask of pending changes and
 * writes views only for the bits set. Setting the entity raises 0x1, setting the interface raises
 * 0x2 and invalidateAll sets 0x4, and each then requests a rebind. executeBindings later copies
 * and clears the mask under the lock, then updates the expiry text, group name and renew-button
 * visibility from the entity. A renew click goes through one listener object that calls back into
 * _internalCallbackOnClick, which hands the current entity to the current interface.
 */
package com.garderio.genflix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemExistingSubscriptionBindingImpl extends ItemExistingSubscriptionBinding implements com.garderio.genflix.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because no view here is found through an id table; mapBindings locates all four bound
     * views without one.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public ItemExistingSubscriptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 sizes the bindings array: per the casts below, index 0 is the card root, 1 the
        // group name, 2 the expiry time and 3 the renew button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemExistingSubscriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.subscriptionPackageExpiryTime.setTag(null);
        this.subscriptionPackageGroupname.setTag(null);
        this.subscriptionRenewButton.setTag(null);
        // setRootTag records this binding on the root view so later lookups of the binding from
        // that view find it.
        setRootTag(root);
        // listeners
        mCallback1 = new com.garderio.genflix.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both the 0x5 mask and the 0x4 mask in executeBindings, so a
                // full invalidation rewrites the texts, the visibility and the click listener.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, including 0x2 from the interface setter alone,
            // even though 0x2 by itself matches neither mask in executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 3 and 4 match the ids the setters pass to notifyPropertyChanged; any other id
        // returns false to show that this layout has no such variable.
        if (3 == variableId) {
            setSubscriptionEntity((com.garderio.data.entity.SubscriptionEntity2) variable);
        }
        else if (4 == variableId) {
            setSubscriptionInterface((com.garderio.genflix.ui.adapter.ExistingSubscriptionInterface) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubscriptionEntity(@Nullable com.garderio.data.entity.SubscriptionEntity2 SubscriptionEntity) {
        this.mSubscriptionEntity = SubscriptionEntity;
        synchronized(this) {
            // Bit 0x1 is the one that makes executeBindings recompute the texts and the
            // renew-button visibility.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setSubscriptionInterface(@Nullable com.garderio.genflix.ui.adapter.ExistingSubscriptionInterface SubscriptionInterface) {
        this.mSubscriptionInterface = SubscriptionInterface;
        synchronized(this) {
            // executeBindings tests no mask that contains 0x2, so a new interface redraws nothing;
            // the click handler reads mSubscriptionInterface when the click happens instead.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observable fields are tracked and there is nothing to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the mask inside the lock means a setter that runs during binding
            // raises its bit again for the next pass instead of having it lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garderio.data.entity.SubscriptionEntity2 subscriptionEntity = mSubscriptionEntity;
        int subscriptionEntityHasRenewActionViewVISIBLEViewGONE = 0;
        com.garderio.genflix.ui.adapter.ExistingSubscriptionInterface subscriptionInterface = mSubscriptionInterface;
        java.lang.String subscriptionEntityPackageGroupName = null;
        com.garderio.data.entity.PackageEntity2 subscriptionEntityPackageGroup = null;
        boolean subscriptionEntityHasRenewAction = false;
        java.lang.String subscriptionEntityFormattedDate = null;
        java.lang.String javaLangStringExpiresInSubscriptionEntityFormattedDate = null;

        // 0x5 covers a new entity (0x1) and a full invalidation (0x4); for example, after
        // invalidateAll the mask is 0x4, and 0x4 & 0x5 = 0x4, so this block runs.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null entity the package group, renew flag and date keep their defaults of
                // null, false and null.
                if (subscriptionEntity != null) {
                    // read subscriptionEntity.packageGroup
                    subscriptionEntityPackageGroup = subscriptionEntity.getPackageGroup();
                    // read subscriptionEntity.hasRenewAction
                    subscriptionEntityHasRenewAction = subscriptionEntity.getHasRenewAction();
                    // read subscriptionEntity.formattedDate
                    subscriptionEntityFormattedDate = subscriptionEntity.getFormattedDate();
                }
                if((dirtyFlags & 0x5L) != 0) {
                    if(subscriptionEntityHasRenewAction) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // A null package group leaves the group name null when it is written to its
                // TextView.
                if (subscriptionEntityPackageGroup != null) {
                    // read subscriptionEntity.packageGroup.name
                    subscriptionEntityPackageGroupName = subscriptionEntityPackageGroup.getName();
                }


                // read subscriptionEntity.hasRenewAction ? View.VISIBLE : View.GONE
                subscriptionEntityHasRenewActionViewVISIBLEViewGONE = ((subscriptionEntityHasRenewAction) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // Example: a formattedDate of "3 days" yields the text "Expires in 3 days".
                javaLangStringExpiresInSubscriptionEntityFormattedDate = ("Expires in "
            + subscriptionEntityFormattedDate);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subscriptionPackageExpiryTime, javaLangStringExpiresInSubscriptionEntityFormattedDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subscriptionPackageGroupname, subscriptionEntityPackageGroupName);
            this.subscriptionRenewButton.setVisibility(subscriptionEntityHasRenewActionViewVISIBLEViewGONE);
        }
        // Only a full invalidation carries 0x4, so the listener is attached after construction and
        // after each later invalidateAll, never by the setters.
        if ((dirtyFlags & 0x4L) != 0) {

            this.subscriptionRenewButton.setOnClickListener(mCallback1);
        }
    }
    /**
     * Reads both fields at click time, so the interface and entity used are the ones set last,
     * even if no rebind has run since.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // subscriptionInterface
        com.garderio.genflix.ui.adapter.ExistingSubscriptionInterface subscriptionInterface = mSubscriptionInterface;
        // subscriptionInterface != null
        boolean subscriptionInterfaceJavaLangObjectNull = false;
        // subscriptionEntity
        com.garderio.data.entity.SubscriptionEntity2 subscriptionEntity = mSubscriptionEntity;



        subscriptionInterfaceJavaLangObjectNull = (subscriptionInterface) != (null);
        // With no interface set, a click does nothing; if an interface exists, the entity is
        // passed on even when it is null.
        if (subscriptionInterfaceJavaLangObjectNull) {


            subscriptionInterface.onRenewButtonClicked(subscriptionEntity);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
