/*
 * Shows a share dialog for one ShareRequest and sends the chosen target to a share intent, the
 * Facebook ShareDialog or the clipboard. On creation it asks ShareViewModel to prepare an image
 * and a link. fileObserver stores the image Uri in pathFile and the link in link; when no image
 * comes back, it writes the launcher icon to the cache instead. Each sharing button logs an
 * analytics event through trackEventShare, builds an Intent with onHandleIntent and passes it to
 * launchShareIntent, which starts it or reports a missing app through shareCallback. pathFile and
 * link stay empty until the observer fires, so a tap before then builds the intent with no image
 * and an empty link.
 */
package com.garderio.genflix.ui.widget

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toFile
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.garderio.data.entity.MediaType
import com.garderio.genflix.R
import com.garderio.genflix.fragment.BaseDialogFragment
import com.garderio.genflix.service.DynamicLinkHandler
import com.garderio.genflix.ui.model.ShareRequest
import com.garderio.genflix.viewmodel.ShareViewModel

import java.io.File
import java.io.FileOutputStream

import kotlin.Pair

import kotlinx.android.synthetic.main.dialog_share.view.*

class ShareCenterDialogView(
    private val shareRequest: ShareRequest = ShareRequest(),
    private val shareCallback: ShareBottomDialogView.ShareCallback? = null
) :
    BaseDialogFragment() {
    // Set only by fileObserver. In the fallback case it is a file Uri, and the WHATSAPP branch
    // turns it into a FileProvider Uri before attaching it.
    private var pathFile: Uri? = null
    private lateinit var shareViewModel: ShareViewModel
    // Empty until fileObserver runs, and stays empty if the observer delivers a null link.
    private var link: String = ""

    // MORE is a key, not a package name: onHandleIntent and launchShareIntent both check it to
    // choose the chooser path. interactive_asset_uri is the extra key that marks the INSTAGRAM
    // intent.
    companion object {
        const val SHARE_IMAGE_NAME = "share.jpg"
        const val WHATSAPP = "com.whatsapp"
        const val MORE = "MORE"
        const val INSTAGRAM = "com.instagram.android"
        const val TWITTER = "com.twitter.android"
        const val TYPE_TEXT = "text/plain"
        const val TYPE_IMAGE = "image/*"
        const val INSTAGRAM_SHARE_TO_STORIES = "com.instagram.share.ADD_TO_STORY"
        const val interactive_asset_uri = "interactive_asset_uri"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.AppDialogTheme_SharePrompt
        )
        // Recreated by the system (rotation, process restore), it has lost its request: it closes.
        if (savedInstanceState != null) dismiss()

        shareViewModel = ViewModelProviders.of(this, viewModelFactory).get(ShareViewModel::class.java)
        // The same share.jpg in the external cache that fileObserver overwrites with the launcher
        // icon when no image comes back.
        val file = File(context?.externalCacheDir!!, SHARE_IMAGE_NAME)

        // A missing type or id becomes an empty string before DynamicLinkHandler builds the value
        // handed to shareImage.
        val uplaodFileUrl = DynamicLinkHandler(requireContext()).getJsonRequest(shareRequest.type ?: ""
            , shareRequest.id ?: "")

        shareViewModel.shareImage(file, shareRequest.posterUrl ?: ""
            ,uplaodFileUrl)
        // The observers are bound to the fragment's lifecycle, not to a view lifecycle, because
        // they are registered before any view exists.
        shareViewModel.imagePathToBeShare.observe(this, fileObserver)
        shareViewModel.isInProgress.observe(this, Observer {
            toggleProgressDialog(it)
        })

    }

    // In the Pair, first is the prepared image Uri and second is the link; a null first triggers
    // the fallback below.
    private val fileObserver: Observer<Pair<Uri?, String?>> = Observer {
        pathFile = if (it.first != null) {
            it.first
        } else {
            // The fallback decodes the launcher icon and writes it as JPEG at quality 100 into
            // share.jpg, replacing what was there, and keeps its file Uri.
            val bm = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            val file = File(context?.externalCacheDir!!, SHARE_IMAGE_NAME)
            val fileOutputStream = FileOutputStream(file)
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()
            Uri.fromFile(file)
        }
        link = it.second ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not focusable until the dialog is shown
        dialog?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        // Match the activity's system UI visibility
        dialog?.window?.decorView?.systemUiVisibility = activity?.window?.decorView?.systemUiVisibility!!
        // Once the dialog is shown, focus is restored and the window layout is pushed again
        // through the activity's WindowManager, so the cleared flag takes effect.
        dialog?.setOnShowListener {
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            val windowManager = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val view  = dialog?.window?.decorView
            val layout = dialog?.window?.attributes
            windowManager.updateViewLayout(view, layout)
        }
        return inflater.inflate(R.layout.dialog_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each sharing button logs the target's display name first, then builds and launches the
        // intent; the same display name is used in the missing-app message.
        requireView().ivClose.setOnClickListener { dismiss() }
        requireView().ivWhatsapp.setOnClickListener {
            trackEventShare(getString(R.string.whatsApp))
            launchShareIntent(onHandleIntent(WHATSAPP),getString(R.string.whatsApp))
        }
        requireView().ivInstagram.setOnClickListener {
            trackEventShare(getString(R.string.instagram))
            launchShareIntent(onHandleIntent(INSTAGRAM),getString(R.string.instagram))
        }
        requireView().ivFacebook.setOnClickListener {
            trackEventShare(getString(R.string.facebook_feed))
            shareToFacebookFeed()
        }
        requireView().ivTwitter.setOnClickListener {
            trackEventShare(getString(R.string.twitter))
            launchShareIntent(onHandleIntent(TWITTER),getString(R.string.twitter))
        }
        requireView().ivCopyLink.setOnClickListener {
            trackEventShare(getString(R.string.copy_link))
            // The dialog closes before the link is copied. The confirmation text, prefixed with
            // the app name, is delivered through shareCallback.onShareError.
            dismiss()
            val clipboard =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(R.string.app_name), link)
            clipboard.setPrimaryClip(clip)
            shareCallback?.onShareError(getString(R.string.app_name)+getString(R.string.link_copied_to_your_clipboard))
        }
    }

    // Bundles the request fields with the chosen target and picks the event name from the media
    // type. movie gives Catalogue_shareMovie; episode and series give Catalogue_shareSeries; show
    // and liveshow give Live_shareLiveShow; channel, liveTV, stream, interactive and webview give
    // Live_shareLiveEvent. A type that matches no branch, including null, logs nothing.
    private fun trackEventShare(shareViaName: String) {
        val bundle = Bundle()
        bundle.putString("contentId",shareRequest.id)
        bundle.putString("contentPosterUrl",shareRequest.posterUrl)
        bundle.putString("contentShareText",shareRequest.shareText)
        bundle.putString("contentType",shareRequest.type)
        bundle.putString("shareViaName",shareViaName)

        when(shareRequest.type){
            MediaType.movie.name ->{
                analyticsManager.trackEvent("Catalogue_shareMovie",bundle)
            }
            MediaType.episode.name -> {
                analyticsManager.trackEvent("Catalogue_shareSeries",bundle)
            }
            MediaType.series.name ->{
                analyticsManager.trackEvent("Catalogue_shareSeries",bundle)
            }
            MediaType.channel.name ->{
                analyticsManager.trackEvent("Live_shareLiveEvent",bundle)
            }
            MediaType.liveTV.name ->{
                analyticsManager.trackEvent("Live_shareLiveEvent",bundle)
            }
            MediaType.stream.name ->{
                analyticsManager.trackEvent("Live_shareLiveEvent",bundle)
            }
            MediaType.interactive.name ->{
                analyticsManager.trackEvent("Live_shareLiveEvent",bundle)
            }
            MediaType.webview.name ->{
                analyticsManager.trackEvent("Live_shareLiveEvent",bundle)
            }
            MediaType.show.name ->{
                analyticsManager.trackEvent("Live_shareLiveShow",bundle)
            }
            MediaType.liveshow.name ->{
                analyticsManager.trackEvent("Live_shareLiveShow",bundle)
            }
        }
    }

    // Dismisses the dialog first, then builds an intent for the target. Text shares put shareText
    // and link on two lines: shareText "Watch" with link L gives "Watch\nL". A null shareText is
    // printed by the template as the word null.
    private fun onHandleIntent(applicationPackage: String): Intent {
        dismiss()
        return when (applicationPackage) {
            // MORE sets no package, so every app that handles plain-text ACTION_SEND can receive
            // it.
            MORE -> {
                Intent(Intent.ACTION_SEND).setType(TYPE_TEXT)
                    .putExtra(Intent.EXTRA_TEXT,
                        "${shareRequest.shareText}\n$link")
            }
            WHATSAPP -> {
                val whatsApp = Intent(Intent.ACTION_SEND).setPackage(applicationPackage)
                    .setType(TYPE_TEXT)
                    .putExtra(
                        Intent.EXTRA_TEXT,
                        "${shareRequest.shareText}\n${link}"
                    )
                //Add Image
                val fileWithinMyDir =
                    pathFile?.toFile()
                // pathFile becomes a content Uri through FileProvider so the receiving app can
                // read it with the read grant added below. Without a pathFile the stream extra is
                // null.
                val tempUri: Uri? =
                    if(fileWithinMyDir != null){
                    FileProvider.getUriForFile(
                        context
                            ?: throw NullPointerException(),
                        "com.lorrero.genflix.provider",
                        fileWithinMyDir
                    )
                }else{
                    null
                }
                whatsApp.putExtra(Intent.EXTRA_STREAM,tempUri)
                    .setType(TYPE_IMAGE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                whatsApp
            }
            INSTAGRAM -> {
                // Carries pathFile, the link and two colours from resources. No package is set, so
                // the ADD_TO_STORY action is what selects the receiver.
                Intent(INSTAGRAM_SHARE_TO_STORIES).setType(TYPE_IMAGE)
                    .putExtra(interactive_asset_uri, pathFile)
                    .putExtra("content_url",link)
                    .putExtra("top_background_color", ContextCompat.getColor(requireContext(),R.color.pressed_skip_text_color))
                    .putExtra("bottom_background_color", ContextCompat.getColor(requireContext(),R.color.hint_text_color))
            }
            else -> Intent(Intent.ACTION_SEND).setPackage(applicationPackage).setType(TYPE_TEXT)
                .putExtra(
                    Intent.EXTRA_TEXT,
                    "${shareRequest.shareText}\n${link}"
                )
        }
    }

    // Builds link content from link, with shareText as the hashtag, shows it in a ShareDialog
    // hosted by this fragment, then dismisses.
    private fun shareToFacebookFeed() {
        val content = ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(link))
            .setShareHashtag(
                ShareHashtag.Builder().setHashtag(shareRequest.shareText)
                    .build()
            )
            .build()
        val shareDialog = ShareDialog(this)
        shareDialog.show(content)
        dismiss()
    }

    // An intent carrying interactive_asset_uri is given a read grant for INSTAGRAM and started
    // only if some activity resolves it; otherwise the missing-app message goes to shareCallback.
    // Any other intent is started directly, and an ActivityNotFoundException becomes the same
    // message.
    private fun launchShareIntent(data: Intent, applicationName: String){

        // extras is non-null for every intent onHandleIntent returns, because each of its branches
        // adds at least one extra.
        if((data.extras ?: throw NullPointerException()).containsKey(interactive_asset_uri)){
            // Instagram case
            val contentUri = (data.extras ?: throw NullPointerException()).getParcelable<Uri>(interactive_asset_uri)
            // A null image Uri skips both the launch and the message.
            contentUri?.let {
                context?.grantUriPermission(
                    INSTAGRAM,
                    contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                )

                val resolveInfo = context?.packageManager?.resolveActivity(data, 0)
                resolveInfo?.let {
                    // Started for a result with request code 0.
                    startActivityForResult(data,0)
                }?: let{
                    shareCallback?.onShareError(applicationName+context?.getString(R.string.not_install))
                }
            }
        } else {
            when(applicationName){
                MORE ->{
                    // For MORE the intent is wrapped in a chooser titled with share_via instead of
                    // being started directly.
                    startActivity(Intent.createChooser(data,context?.getString(R.string.share_via)))
                }
                else ->{
                    try{
                        startActivity(data)
                    } catch (e: ActivityNotFoundException) {
                        shareCallback?.onShareError(applicationName+context?.getString(R.string.not_install))
                    }
                }
            }

        }

    }
}
