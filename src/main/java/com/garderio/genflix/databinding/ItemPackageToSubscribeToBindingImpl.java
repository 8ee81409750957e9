/*
 * Concrete binding for item_package_to_subscribe_to that shows the section entity's name in
 * packageName. Bit 0x1 marks a new entity and 0x2 a full invalidation. Both lie inside the 0x3
 * mask that executeBindings tests before reading the name, so either one rewrites the text. The
 * purchase button is only located by id and receives no binding expressions.
 */
package com.garderio.genflix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lorrero.genflix.R;

public class ItemPackageToSubscribeToBindingImpl extends ItemPackageToSubscribeToBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only btPurchase is found by id, into slot 2; packageName (slot 1) and the root (slot 0)
        // are located by mapBindings without an id, and only those two have their tags cleared
        // below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btPurchase, 2);
    }

    public ItemPackageToSubscribeToBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the length of the bindings array, one slot for each of the three views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemPackageToSubscribeToBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        this.packageName.setTag(null);
        this.packagesRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 makes the next executeBindings rewrite the name even if no entity has been
                // set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the variable id for sectionEntity, matching notifyPropertyChanged(2) in the setter;
        // any other id returns false.
        if (2 == variableId) {
            setSectionEntity((com.garderio.data.entity.NotSubscribedErrorEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSectionEntity(@Nullable com.garderio.data.entity.NotSubscribedErrorEntity SectionEntity) {
        this.mSectionEntity = SectionEntity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the mask under the lock lets a setSectionEntity that runs during
            // binding raise 0x1 again for the next pass.
            mDirtyFlags = 0;
        }
        com.garderio.data.entity.NotSubscribedErrorEntity sectionEntity = mSectionEntity;
        java.lang.String sectionEntityName = null;

        // Example: after construction the mask is 0x2, and 0x2 & 0x3 = 2, so with no entity set
        // yet the name stays null and that null is written to packageName.
        if ((dirtyFlags & 0x3L) != 0) {



                if (sectionEntity != null) {
                    // read sectionEntity.name
                    sectionEntityName = sectionEntity.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.packageName, sectionEntityName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
