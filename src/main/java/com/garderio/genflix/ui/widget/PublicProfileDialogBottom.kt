/*
 * A bottom-sheet menu for a profile with cancel, share and edit options. The profile, the fragment
 * manager that hosts the share sheet and the edit listener all arrive through the constructor, and
 * none of them is saved to the Bundle. Sharing closes this sheet, fills a ShareRequest from the
 * profile, logs an analytics event and opens ShareBottomDialogView.
 */
package com.garderio.genflix.ui.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.garderio.data.entity.ProfileEntity
import com.garderio.genflix.R
import com.garderio.genflix.fragment.BaseBottomSheetDialogFragment
import com.garderio.genflix.ui.model.ShareRequest
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.garderio.shared.ui.helper.setVisibleOrGone

class PublicProfileDialogBottom(
    private val profile: ProfileEntity? = null,
    private val supportFragmentManager: FragmentManager? = null,
    private val profileListener: ProfileListener? = null
) : BaseBottomSheetDialogFragment() {

    interface ProfileListener {
        fun onProfileUpdate()
    }

    private val onShareItemClick = object : ShareBottomDialogView.ShareCallback {
        override fun onShareError(message: String) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_public_profile_option, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomDialogTheme)
        // Recreated by the system (rotation, process restore), it has lost its profile: it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvCancel)
            .setOnClickListener {
                dismiss()
            }
        requireView().findViewById<TextView>(R.id.tvShareProfile).setSafeOnClickListener(onShareClicked)
        // The sheet is dismissed before the caller is told to start editing, so it is not left
        // over whatever the listener opens.
        requireView().findViewById<TextView>(R.id.tvEditProfile).setSafeOnClickListener {
            dismiss()
            profileListener?.onProfileUpdate()
        }
        // Edit is offered only when a listener was supplied, and that same listener decides
        // whether sharing is tracked as private or public.
        requireView().findViewById<LinearLayout>(R.id.wrapperEditProfile).setVisibleOrGone(profileListener != null)

        requireView().findViewById<LinearLayout>(R.id.wrapperShareProfile)
            .setVisibleOrGone("genflix" != "sushiroll")
    }

    /**
     * Property initializers run at construction, so this listener already exists when
     * onViewCreated attaches it, even though it is declared later in the class.
     */
    private val onShareClicked = View.OnClickListener {
        dismiss()

        val shareRequest = ShareRequest()
        // With a null profile, the id and poster stay null and are passed on as null.
        shareRequest.id = profile?.id
        shareRequest.posterUrl = profile?.avatar
        shareRequest.shareText =
            String.format(getString(R.string.default_share_profile_text), profile?.name, getString(R.string.app_name))
        shareRequest.type = "profile"

        // The bundle keys copy the four ShareRequest fields one for one, so the event carries
        // exactly what is shared.
        val bundle = Bundle()
        bundle.putString("contentId", shareRequest.id)
        bundle.putString("contentPosterUrl", shareRequest.posterUrl)
        bundle.putString("contentShareText", shareRequest.shareText)
        bundle.putString("contentType", shareRequest.type)
        if (profileListener != null) {
            analyticsManager.trackEvent("Profile_sharePrivateProfile", bundle)
        } else {
            analyticsManager.trackEvent("Profile_sharePublicProfile", bundle)
        }

        // The share sheet is shown through the passed manager rather than this fragment's own, so
        // it stays up after this sheet is dismissed. Without a manager, the event is still logged
        // but nothing is shown.
        supportFragmentManager?.let { ShareBottomDialogView(shareRequest, onShareItemClick).show(it, null) }
    }
}
