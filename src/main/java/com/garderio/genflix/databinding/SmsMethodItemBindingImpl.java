/*
 * Fills the sms_method_item views from a ProductPackageEntity: the plan name goes to the title and
 * a formatted validity string to the validity view. Each carrier's payment description goes to its
 * text view, and that carrier's row is shown only when the description is non-null. Setting the
 * entity or invalidating records bits in mDirtyFlags under the binding's lock and requests a
 * rebind. executeBindings later takes and clears those bits in one locked step; if bit 0x1 or 0x2
 * is set, it rereads the whole entity and rewrites every view. There are no observable fields, so
 * only explicit setter or invalidate calls trigger updates.
 */
package com.garderio.genflix.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garderio.data.entity.MethodDefinition;
import com.garderio.data.entity.PaymentMethods;
import com.garderio.data.entity.ProductPackageEntity;
import com.garderio.genflix.R;

public class SmsMethodItemBindingImpl extends SmsMethodItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public SmsMethodItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root's tree and returns an array of the 13 bound views. No
        // included layouts or id-only views are registered, so both static tables are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private SmsMethodItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Array slots map to fields as follows: 0 is the root, 1 the title, 2 the validity. After
        // that, each carrier's layout precedes its text; for example, slot 3 is the Telkomsel
        // layout and slot 4 its text, and slots 11 and 12 are the XL pair.
        super(bindingComponent, root, 0
            , (TextView) bindings[10]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[6]
            , (LinearLayout) bindings[5]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[4]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[12]
            , (LinearLayout) bindings[11]
            );
        // Slot 0 is the outermost LinearLayout, held privately with no public field.
        this.rootLayout = (LinearLayout) bindings[0];
        // Tags left on the views for lookup during binding are cleared once each view is held in a
        // field.
        this.rootLayout.setTag(null);
        this.minipackHutchMethod.setTag(null);
        this.minipackHutchMethodLayout.setTag(null);
        this.minipackIndosatMethod.setTag(null);
        this.minipackIndosatMethodLayout.setTag(null);
        this.minipackPlanTitle.setTag(null);
        this.minipackPlanValidity.setTag(null);
        this.minipackSmartfrenMethod.setTag(null);
        this.minipackSmartfrenMethodLayout.setTag(null);
        this.minipackTelkomselMethod.setTag(null);
        this.minipackTelkomselMethodLayout.setTag(null);
        this.minipackXLMethod.setTag(null);
        this.minipackXLMethodLayout.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Schedules a first full binding so the views show the entity, or its null state, even if
        // no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebind everything. It replaces any pending bits, including the
                // all-ones value mDirtyFlags starts with. executeBindings treats it the same as an
                // entity change because both fall under the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any non-zero dirty bit, whether 0x1 from the setter or 0x2 from invalidateAll,
            // counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable id handled here. The cast throws ClassCastException if another
        // type arrives under that id, while null passes through. Any other id returns false so the
        // caller knows nothing was set.
        if (1 == variableId) {
            setProductPackageEntity((ProductPackageEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProductPackageEntity(@Nullable ProductPackageEntity productPackageEntity) {
        this.mProductPackageEntity = productPackageEntity;
        synchronized(this) {
            // OR-ing keeps a pending 0x2 full rebind intact while adding the entity-changed bit.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of property id 1 before the rebind request, so listeners can already
        // read the new value through getProductPackageEntity.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no field change ever
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the flags and zeroing them under one lock means a setter call arriving during a
        // binding pass leaves its bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProductPackageEntity productPackageEntity = mProductPackageEntity;
        PaymentMethods productPackageEntityPayments = null;
        MethodDefinition productPackageEntityPaymentsGetTelcoIndosat = null;
        MethodDefinition productPackageEntityPaymentsGetTelcoHutch = null;
        MethodDefinition productPackageEntityPaymentsGetTelcoXL = null;
        MethodDefinition productPackageEntityPaymentsGetTelcoTelkomsel = null;
        MethodDefinition productPackageEntityPaymentsGetTelcoSmartfren = null;
        String productPackageEntityDuration = null;
        String productPackageEntityDurationType = null;
        String productPackageEntityName = null;
        String validityText = null;
        String productPackageEntityPaymentsGetTelcoIndosatDescription = null;
        String productPackageEntityPaymentsGetTelcoHutchDescription = null;
        String productPackageEntityPaymentsGetTelcoXLDescription = null;
        String productPackageEntityPaymentsGetTelcoTelkomselDescription = null;
        String productPackageEntityPaymentsGetTelcoSmartfrenDescription = null;
        boolean hasIndosatDescription = false;
        boolean hasHutchDescription = false;
        boolean hasXLDescription = false;
        boolean hasTelkomselDescription = false;
        boolean hasSmartfrenDescription = false;
        int indosatLayoutVisibility = 0;
        int hutchLayoutVisibility = 0;
        int xlLayoutVisibility = 0;
        int telkomselLayoutVisibility = 0;
        int smartfrenLayoutVisibility = 0;
        Resources minipackPlanValidityResources = null;

        // The 0x3 mask covers both the entity bit 0x1 and the full-rebind bit 0x2; with neither
        // set, nothing is read or written.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null entity leaves every read value null, so the chain below ends in null
                // descriptions and all carrier rows GONE.
                if (productPackageEntity != null) {
                    // read productPackageEntity.duration
                    productPackageEntityDuration = productPackageEntity.getDuration();
                    // read productPackageEntity.name
                    productPackageEntityName = productPackageEntity.getName();
                    // read productPackageEntity.payments
                    productPackageEntityPayments = productPackageEntity.getPayments();
                    // read productPackageEntity.durationType
                    productPackageEntityDurationType = productPackageEntity.getDurationType();
                }


                // Each carrier's MethodDefinition may be absent; a missing one is treated the same
                // as one with a null description.
                if (productPackageEntityPayments != null) {
                    // read productPackageEntity.payments.getTelcoIndosat()
                    productPackageEntityPaymentsGetTelcoIndosat = productPackageEntityPayments.getTelcoIndosat();
                    // read productPackageEntity.payments.getTelcoHutch()
                    productPackageEntityPaymentsGetTelcoHutch = productPackageEntityPayments.getTelcoHutch();
                    // read productPackageEntity.payments.getTelcoXL()
                    productPackageEntityPaymentsGetTelcoXL = productPackageEntityPayments.getTelcoXL();
                    // read productPackageEntity.payments.getTelcoTelkomsel()
                    productPackageEntityPaymentsGetTelcoTelkomsel = productPackageEntityPayments.getTelcoTelkomsel();
                    // read productPackageEntity.payments.getTelcoSmartfren()
                    productPackageEntityPaymentsGetTelcoSmartfren = productPackageEntityPayments.getTelcoSmartfren();
                }


                // Duration and durationType become the two format arguments of
                // R.string.validity_format, resolved through the validity view's own resources.
                // This step also runs when the entity is null, in which case both arguments are
                // null.
                minipackPlanValidityResources = this.minipackPlanValidity.getResources();
                // read R.string.validity_format(productPackageEntity.duration, productPackageEntity.durationType)
                validityText = minipackPlanValidityResources.getString(R.string.validity_format, productPackageEntityDuration, productPackageEntityDurationType);
        // Descriptions are read only from carriers whose MethodDefinition is non-null; otherwise
        // each stays null.
        if((dirtyFlags & 0x3L) != 0) {
            if(productPackageEntityPaymentsGetTelcoIndosat != null) {
                // read productPackageEntity.payments.getTelcoIndosat().getDescription()
                productPackageEntityPaymentsGetTelcoIndosatDescription = productPackageEntityPaymentsGetTelcoIndosat.getDescription();
            }
            if(productPackageEntityPaymentsGetTelcoHutch != null) {
                // read productPackageEntity.payments.getTelcoHutch().getDescription()
                productPackageEntityPaymentsGetTelcoHutchDescription = productPackageEntityPaymentsGetTelcoHutch.getDescription();
            }
            if(productPackageEntityPaymentsGetTelcoXL != null) {
                // read productPackageEntity.payments.getTelcoXL().getDescription()
                productPackageEntityPaymentsGetTelcoXLDescription = productPackageEntityPaymentsGetTelcoXL.getDescription();
            }
            if(productPackageEntityPaymentsGetTelcoTelkomsel != null) {
                // read productPackageEntity.payments.getTelcoTelkomsel().getDescription()
                productPackageEntityPaymentsGetTelcoTelkomselDescription = productPackageEntityPaymentsGetTelcoTelkomsel.getDescription();
            }
            if(productPackageEntityPaymentsGetTelcoSmartfren != null) {
                // read productPackageEntity.payments.getTelcoSmartfren().getDescription()
                productPackageEntityPaymentsGetTelcoSmartfrenDescription = productPackageEntityPaymentsGetTelcoSmartfren.getDescription();
            }


            // read productPackageEntity.payments.getTelcoIndosat().getDescription() == null
            hasIndosatDescription = ((productPackageEntityPaymentsGetTelcoIndosatDescription) == (null)) ? (false) : true;
            // read productPackageEntity.payments.getTelcoHutch().getDescription() == null
            hasHutchDescription = ((productPackageEntityPaymentsGetTelcoHutchDescription) == (null)) ? (false) : true;
            // read productPackageEntity.payments.getTelcoXL().getDescription() == null
            hasXLDescription = ((productPackageEntityPaymentsGetTelcoXLDescription) == (null)) ? (false) : true;
            // read productPackageEntity.payments.getTelcoTelkomsel().getDescription() == null
            hasTelkomselDescription = ((productPackageEntityPaymentsGetTelcoTelkomselDescription) == (null)) ? (false) : true;
            // read productPackageEntity.payments.getTelcoSmartfren().getDescription() == null
            hasSmartfrenDescription = ((productPackageEntityPaymentsGetTelcoSmartfrenDescription) == (null)) ? (false) : true;
            // Each has flag set just above tests only for null, so an empty description still
            // counts as present. For example, a Telkomsel method whose description is null gives
            // hasTelkomselDescription false, and its row later becomes GONE.
            if((dirtyFlags & 0x3L) != 0) {
                    if(hasIndosatDescription) {
                        dirtyFlags |= 0x80L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                    }
            }
            if((dirtyFlags & 0x3L) != 0) {
                    if(hasHutchDescription) {
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        dirtyFlags |= 0x100L;
                    }
            }
            if((dirtyFlags & 0x3L) != 0) {
                    if(hasXLDescription) {
                        dirtyFlags |= 0x800L;
                    }
                    else {
                        dirtyFlags |= 0x400L;
                    }
            }
            if((dirtyFlags & 0x3L) != 0) {
                    if(hasTelkomselDescription) {
                        dirtyFlags |= 0x20L;
                    }
                    else {
                        dirtyFlags |= 0x10L;
                    }
            }
            if((dirtyFlags & 0x3L) != 0) {
                    if(hasSmartfrenDescription) {
                        dirtyFlags |= 0x8L;
                    }
                    else {
                        dirtyFlags |= 0x4L;
                    }
            }


                // read productPackageEntity.payments.getTelcoIndosat().getDescription() == null ? false : true ? View.VISIBLE : View.GONE
                indosatLayoutVisibility = ((hasIndosatDescription) ? (View.VISIBLE) : (View.GONE));
                // read productPackageEntity.payments.getTelcoHutch().getDescription() == null ? false : true ? View.VISIBLE : View.GONE
                hutchLayoutVisibility = ((hasHutchDescription) ? (View.VISIBLE) : (View.GONE));
                // read productPackageEntity.payments.getTelcoXL().getDescription() == null ? false : true ? View.VISIBLE : View.GONE
                xlLayoutVisibility = ((hasXLDescription) ? (View.VISIBLE) : (View.GONE));
                // read productPackageEntity.payments.getTelcoTelkomsel().getDescription() == null ? false : true ? View.VISIBLE : View.GONE
                telkomselLayoutVisibility = ((hasTelkomselDescription) ? (View.VISIBLE) : (View.GONE));
                // read productPackageEntity.payments.getTelcoSmartfren().getDescription() == null ? false : true ? View.VISIBLE : View.GONE
                smartfrenLayoutVisibility = ((hasSmartfrenDescription) ? (View.VISIBLE) : (View.GONE));
        }
        }
        // All twelve non-root views are rewritten together on any entity change or full rebind.
        // Each carrier's text is set even when its layout is GONE.
        if ((dirtyFlags & 0x3L) != 0) {

            // TextViewBindingAdapter.setText skips the write when the text is unchanged, so
            // repeated rebinds with the same entity cause no text updates.
            TextViewBindingAdapter.setText(this.minipackHutchMethod, productPackageEntityPaymentsGetTelcoHutchDescription);
            // View.VISIBLE when the Hutch description is non-null and View.GONE otherwise, so a
            // carrier without a method takes no space in the item.
            this.minipackHutchMethodLayout.setVisibility(hutchLayoutVisibility);
            TextViewBindingAdapter.setText(this.minipackIndosatMethod, productPackageEntityPaymentsGetTelcoIndosatDescription);
            this.minipackIndosatMethodLayout.setVisibility(indosatLayoutVisibility);
            TextViewBindingAdapter.setText(this.minipackPlanTitle, productPackageEntityName);
            TextViewBindingAdapter.setText(this.minipackPlanValidity, validityText);
            TextViewBindingAdapter.setText(this.minipackSmartfrenMethod, productPackageEntityPaymentsGetTelcoSmartfrenDescription);
            this.minipackSmartfrenMethodLayout.setVisibility(smartfrenLayoutVisibility);
            TextViewBindingAdapter.setText(this.minipackTelkomselMethod, productPackageEntityPaymentsGetTelcoTelkomselDescription);
            this.minipackTelkomselMethodLayout.setVisibility(telkomselLayoutVisibility);
            TextViewBindingAdapter.setText(this.minipackXLMethod, productPackageEntityPaymentsGetTelcoXLDescription);
            this.minipackXLMethodLayout.setVisibility(xlLayoutVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
