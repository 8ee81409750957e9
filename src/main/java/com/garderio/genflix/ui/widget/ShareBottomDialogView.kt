/*
 * Starts the link request in onCreate through ShareViewModel and keeps the latest link in a field
 * that every share action reads at click time. Each target builds its own share: a text intent
 * aimed at one app package, a Facebook link dialog, or a clipboard copy; all then dismiss the
 * sheet.
 */
package com.garderio.genflix.ui.widget

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.garderio.genflix.R
import com.garderio.genflix.fragment.BaseBottomSheetDialogFragment
import com.garderio.genflix.service.DynamicLinkHandler
import com.garderio.genflix.ui.model.ShareRequest
import com.garderio.genflix.viewmodel.ShareViewModel
import java.io.File

/**
 * The share targets of dialog_share as a bottom sheet. The request's share link is fetched when
 * the sheet opens; each target shares the text with that link (empty until it arrives) and
 * closes the sheet. Failures, and the copied-link notice, go to [shareCallback].
 */
class ShareBottomDialogView(
    private val shareRequest: ShareRequest = ShareRequest(),
    private val shareCallback: ShareCallback? = null
) : BaseBottomSheetDialogFragment() {

    /**
     * Receives a complete message built from string resources, for both failures and the
     * copied-link notice.
     */
    interface ShareCallback {
        fun onShareError(message: String)
    }

    private var link: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomDialogTheme)
        // Recreated by the system (rotation, process restore), it has lost its request: it closes.
        if (savedInstanceState != null) dismiss()

        // An empty image URL makes the view model fetch the link only.
        val shareViewModel = getFragmentViewModel<ShareViewModel>()
        // A missing type or id is passed on as an empty string rather than null.
        val jsonRequest = DynamicLinkHandler(requireContext()).getJsonRequest(shareRequest.type ?: "", shareRequest.id ?: "")
        shareViewModel.shareImage(File(requireContext().cacheDir, ShareCenterDialogView.SHARE_IMAGE_NAME), "", jsonRequest)
        // The link is the second value of the emitted pair, and a null there leaves the link
        // empty; with the fragment as owner, updates stop once it is destroyed.
        shareViewModel.imagePathToBeShare.observe(this, Observer { link = it.second ?: "" })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.ivWhatsapp).setOnClickListener {
            shareText(ShareCenterDialogView.WHATSAPP, getString(R.string.whatsApp))
        }
        view.findViewById<View>(R.id.ivInstagram).setOnClickListener {
            shareText(ShareCenterDialogView.INSTAGRAM, getString(R.string.instagram))
        }
        view.findViewById<View>(R.id.ivTwitter).setOnClickListener {
            shareText(ShareCenterDialogView.TWITTER, getString(R.string.twitter))
        }
        view.findViewById<View>(R.id.ivFacebook).setOnClickListener { shareToFacebookFeed() }
        view.findViewById<View>(R.id.ivCopyLink).setOnClickListener { copyLink() }
    }

    private fun shareText(applicationPackage: String, applicationName: String) {
        // setPackage limits the send to that one app; if it is not installed, startActivity throws
        // ActivityNotFoundException, reported as the app's name plus the not-installed text.
        val intent = Intent(Intent.ACTION_SEND).setPackage(applicationPackage)
            .setType(ShareCenterDialogView.TYPE_TEXT)
            .putExtra(Intent.EXTRA_TEXT, "${shareRequest.shareText}\n$link")
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            shareCallback?.onShareError(applicationName + getString(R.string.not_install))
        }
        // The sheet closes whether or not the share started.
        dismiss()
    }

    private fun shareToFacebookFeed() {
        // The share text is used as the hashtag and the fetched link as the content URL.
        val content = ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(link))
            .setShareHashtag(ShareHashtag.Builder().setHashtag(shareRequest.shareText).build())
            .build()
        ShareDialog(this).show(content)
        dismiss()
    }

    private fun copyLink() {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The app name is only the clip label; just the link is copied, without the share text.
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), link))
        // The copy notice goes through onShareError too, so the callback shows it the same way as
        // an error.
        shareCallback?.onShareError(getString(R.string.app_name) + getString(R.string.link_copied_to_your_clipboard))
        dismiss()
    }
}
