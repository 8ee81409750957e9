package com.garderio.genflix.live;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import com.garderio.genflix.ui.widget.CustomSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The gift quantity spinner as a device has it: setSelection tells the item-selected listener
 * through the spinner's own layout, after the caller's work, where Robolectric's shadow of
 * AbsSpinner tells it at once (from inside the gift grid's layout, where the listener's
 * notifyDataSetChanged is not allowed).
 */
@Implements(value = CustomSpinner.class, isInAndroidSdk = false)
public class DeviceSpinner extends ShadowAbsSpinner {

    @RealObject
    private CustomSpinner spinner;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(Real.class, spinner).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface Real {
        @Direct
        void setSelection(int position);
    }
}
