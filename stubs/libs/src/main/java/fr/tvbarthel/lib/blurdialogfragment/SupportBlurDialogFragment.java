// Stand-in for fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment (blur dialog library, not
// served). Blurring what is behind the dialog is a renderer effect and is not rebuilt: this is a plain
// androidx DialogFragment with the settings its subclasses override.
package fr.tvbarthel.lib.blurdialogfragment;

import androidx.fragment.app.DialogFragment;

public class SupportBlurDialogFragment extends DialogFragment {
    /** Blur radius in pixels; subclasses override it. Nothing blurs here. */
    protected int getBlurRadius() {
        return 8;
    }

    /** Whether the action bar is blurred too; subclasses override it. Nothing blurs here. */
    protected boolean isActionBarBlurred() {
        return false;
    }
}
