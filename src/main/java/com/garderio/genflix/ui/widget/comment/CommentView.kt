/*
 * Runs the live-chat overlay for one piece of content. It inflates the comment layout and, once
 * attach is called, opens a socket through CommentService. Each incoming message is routed by its
 * type to the comment list, the gift animations, the join banner, the bullet display or the host's
 * CommentSendListener. Outgoing text comes from the emoji row or from a CommentSheetDialog opened
 * by tapping the input field, and goes either over the socket or, for bullet comments, through
 * CommentViewModel. attach must run before anything that reads commentSendListener, and
 * alreadySendToken holds back control messages until an authorization token has gone out over the
 * socket.
 */
package com.garderio.genflix.ui.widget.comment

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.AttributeSet
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.garderio.data.entity.CommentResponseEntity
import com.garderio.data.entity.CommentSendEntity
import com.garderio.data.entity.CommentType
import com.garderio.data.entity.GiftReceivedType
import com.garderio.genflix.R
import com.garderio.genflix.service.comment.CommentService
import com.garderio.genflix.ui.adapter.CommentAdapter
import com.garderio.genflix.ui.model.Gift
import com.garderio.genflix.ui.model.ShareRequest
import com.garderio.genflix.ui.widget.ShareBottomDialogView
import com.garderio.genflix.ui.widget.ShareCenterDialogView
import com.garderio.genflix.viewmodel.CommentViewModel
import com.garderio.shared.helper.event.EventObserver
import com.garderio.shared.manager.UserManager
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.helper.loadImage
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.helper.setVisibleOrInvisible

import kotlinx.android.synthetic.main.layout_comment_widget.view.*

import java.util.Timer
import java.util.TimerTask

/**
 * Implements CommentService.CommentListener so socket callbacks land here, and ShareCallback so
 * share dialogs can report failures back. Construction needs a context that is a FragmentActivity,
 * because init casts it to one.
 */
class CommentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr, defStyleRes), CommentService.CommentListener, ShareBottomDialogView.ShareCallback {
    /**
     * Assigned in setupAdapter from init, so it is set before any other method can run.
     */
    private lateinit var commentAdapter: CommentAdapter
    private var commentViewModel: CommentViewModel? = null
    private var commentService: CommentService? = null
    private var contentId: String = ""
    private var interactiveType: InteractiveType? = null
    /**
     * Assigned only in attach; a socket message, a fullscreen tap or a sendComment call before
     * attach throws UninitializedPropertyAccessException.
     */
    private lateinit var commentSendListener: CommentSendListener
    /**
     * Running total that starts at 0; each gift or bullet message carrying gencash adds to it,
     * e.g. 0 + 50 + 20 passes "70" to totalGenCash.
     */
    private var genCash: Int? = 0
    /**
     * Set by setContentVisibility; while false, incoming gifts still update the gift views but do
     * not switch the gift frames' visibility.
     */
    private var showGiftComponent: Boolean = true
    /**
     * Set to true only in onWebsocketConnect after the token is sent, and never reset here; once
     * true, userTokenObserver ignores later tokens.
     */
    private var alreadySendToken = false
    private lateinit var emojiAdapter: EmojiAdapter
    private var shareRequest: ShareRequest? = null

    private val listener = object : CommentSheetDialog.OnEditTextEvent {
        override fun actionDone(message: String, isBulletMessage: Boolean) {
            sendComment(message = message, isBulletComment = isBulletMessage)
            scrollToBottom()
        }

        // One flag drives both initUI's isVisible and the input and emoji visibility, so false
        // also hides the gift, love and share buttons.
        override fun actionDismiss(dismisAction: Boolean) {
            initUI(dismisAction)
            etComment.setVisibleOrInvisible(dismisAction)
            emojiHorizontal?.setVisibleOrGone(dismisAction)
            scrollToBottom()
        }
    }

    private val emojiListener = object : EmojiAdapter.EmojiSelectedListener {
        override fun onClickEmoji(emojiCode: String) {
            sendComment(emojiCode)
            scrollToBottom()
        }
    }

    /**
     * Inflation must come first, because the later setup steps reach the inflated child views
     * through the synthetic ids.
     */
    init {
        inflate(R.layout.layout_comment_widget, true)
        setupAdapter()
        setupEmoji()
        initSupportFragmentManager()
    }

    /**
     * With the default tv type, initUI hides the gift, love and share buttons.
     */
    fun attach(contentId: String, commentViewModel: CommentViewModel, lifecycleOwner: LifecycleOwner, commentSendListener: CommentSendListener, interactiveType: InteractiveType? = InteractiveType.tv, shareRequest: ShareRequest? = null) {
        this.contentId = contentId
        this.interactiveType = interactiveType
        this.commentViewModel = commentViewModel
        this.commentSendListener = commentSendListener
        this.shareRequest = shareRequest
        // The service is created before the observers are registered, so the token observer can
        // find an open connection if the token arrives late.
        connectCommentService()
        commentViewModel.interactiveComment(channelId = contentId)
        commentViewModel.getInteractiveComment().observe(lifecycleOwner, Observer { listComment ->
            addMultipleComment(listComment)
        })
        commentViewModel.userToken.observe(lifecycleOwner, userTokenObserver)
        // View-model errors go to onPurchaseGiftError, through EventObserver's handler for content
        // that has not yet been handled.
        commentViewModel.error.observe(lifecycleOwner, EventObserver(onEventUnhandledContent = { error ->
            commentSendListener.onPurchaseGiftError(error)
        }))
        initUI()
    }

    /**
     * Does nothing while shareRequest is null. Portrait uses the bottom sheet and any other
     * orientation the centered dialog; both receive this view as their callback, so errors come
     * back through onShareError.
     */
    private fun shareDialog() {
        shareRequest?.let { shareRequest ->
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ShareBottomDialogView(shareRequest, this).also {
                    it.show((context as FragmentActivity).supportFragmentManager, null)
                }
            } else
                ShareCenterDialogView(shareRequest, this).also {
                    it.show((context as FragmentActivity).supportFragmentManager, null)
                }
        }
    }

    /**
     * Gift and love show only for show, and share for show or streamer, each only when isVisible
     * is true; e.g. a streamer with isVisible true shows only share. Click listeners are
     * reassigned on every call.
     */
    private fun initUI(isVisible: Boolean = true) {
        btn_gift.setVisibleOrGone(interactiveType == InteractiveType.show && isVisible)
        btn_love.setVisibleOrGone(interactiveType == InteractiveType.show && isVisible)
        btn_share.setVisibleOrGone((interactiveType == InteractiveType.show || interactiveType == InteractiveType.streamer) && isVisible)
        if (interactiveType == InteractiveType.show) {
            etComment.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        btn_share.setOnClickListener {
            shareDialog()
        }
        btnFullscreen.setOnClickListener {
            commentSendListener.onRequestFullscreen()
        }
    }

    /**
     * Only when the emoji row exists: the list wrapper gets a fixed height from
     * comment_live_height and is anchored above that row, which replaces its previous layout
     * params.
     */
    fun setMaxCommentHeight() {
        emojiHorizontal?.let {
            val params = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            params.height = context.resources.getDimension(R.dimen.comment_live_height).toInt()
            params.addRule(RelativeLayout.ABOVE, com.lorrero.genflix.R.id.emojiHorizontal)
            wrapper_comment_list.layoutParams = params
        }
    }

    /**
     * The code message is sent only when the socket is open and the token has already gone out;
     * otherwise nothing is sent.
     */
    fun sendReloadViewers() {
        if (commentService?.isOpen == true && alreadySendToken) commentService?.sendComment(CommentSendEntity(CommentType.code, CommentData.ON_RESUME_STREAMER_VIEWERS_RELOAD_DATA.name).toJson())
    }

    fun sendPauseViewers() {
        if (commentService?.isOpen == true && alreadySendToken) commentService?.sendComment(CommentSendEntity(CommentType.code, CommentData.ON_PAUSE_STREAMER_VIEWERS_RELOAD_DATA.name).toJson())
    }

    /**
     * Each call builds a new service and replaces the previous reference.
     */
    private fun connectCommentService() {
        commentService = CommentService(contentId = contentId, commentListener = this)
        commentService?.connect()
    }

    fun disconnectCommentService() {
        commentService?.close()
    }

    /**
     * Sends a non-null token only while the socket is open and no token has been sent from
     * onWebsocketConnect. It does not set alreadySendToken itself.
     */
    private val userTokenObserver = object : Observer<String> {
        override fun onChanged(authorizeToken: String?) {
            if (alreadySendToken) return
            if (commentService?.isOpen == true && authorizeToken != null) {
                commentService?.sendComment(CommentSendEntity(CommentType.authorization, authorizeToken).toJson())
            }
        }
    }

    override fun onReceivedMessage(commentResponse: CommentResponseEntity) {
        // post moves the handling onto the view's UI thread, so every branch may touch views
        // directly.
        post {
            when (commentResponse.type) {
                CommentType.gift -> {
                    commentResponse.gencash?.let { calculateTotalGenCash(it) }
                    // Any category other than basic, including a null gift, takes the premium
                    // path.
                    when (commentResponse.gift?.category) {
                        GiftReceivedType.basic -> {
                            showBasicAnimation(commentResponse)
                        }
                        else -> {
                            showPremiumAnimation(commentResponse)
                        }
                    }
                }
                CommentType.comment -> {
                    addNewComment(commentResponse)
                }
                CommentType.news -> {
                    tvUserJoin.setUserJoin(commentResponse.data)
                }
                CommentType.viewers -> {
                    commentSendListener.onNewViewers(commentResponse)
                }
                CommentType.bullet -> {
                    commentResponse.gencash?.let { calculateTotalGenCash(it) }
                    bulletMessage.showBullet(commentResponse)
                    addNewComment(commentResponse)
                }
                CommentType.code -> {
                    commentSendListener.onReloadStream(commentResponse.data)
                }
                CommentType.stop -> {
                    commentSendListener.liveEnd(commentResponse)
                }
                else -> commentSendListener.onErrorSendMessage("${commentResponse.type} is not support!")
            }
        }
    }

    override fun onWebsocketConnect() {
        // Only logged-in users authorize. attach sets commentViewModel before it connects, so it
        // is non-null here.
        if (!commentViewModel!!.userManager.isLoggedIn()) return
        commentViewModel?.run {
            this.userToken?.value?.run {
                // return@run leaves only this inner block; a null token value skips it entirely,
                // and userTokenObserver can send the token later.
                if (alreadySendToken) return@run
                alreadySendToken = true
                commentService?.sendComment(CommentSendEntity(CommentType.authorization, this).toJson())
            }
        }
    }

    override fun onErrorSendMessage(message: Int) {
        // The service passes a string resource id, which is resolved to text here.
        commentSendListener.onErrorSendMessage(context.getString(message))
    }

    override fun onShareError(message: String) {
        commentSendListener.onErrorSendMessage(message)
    }

    private fun calculateTotalGenCash(cash: Int) {
        // genCash starts at 0 and is only ever added to, so it stays non-null here.
        genCash = genCash?.plus(cash)
        commentSendListener.totalGenCash(genCash.toString())
    }

    private fun sendComment(message: String, isBulletComment: Boolean = false) {
        // Unauthorized users get the callback and nothing is sent. Bullet comments go through the
        // view model, plain and emoji comments over the socket, and both are tracked with a bundle
        // holding the message under "comment".
        if (commentViewModel?.getUserEntitlement() is UserManager.UserEntitlementResponse.UnauthorizedUser) commentSendListener.unauthorizedUser()
        else {
            Bundle().apply {
                putString("comment", message)
            }.run {
                if (isBulletComment) {
                    commentViewModel?.sendBulletComment(message)
                    commentSendListener.trackEvent("Live_sendBulletComment", this)
                } else {
                    commentService?.sendComment(CommentSendEntity(CommentType.comment, message).toJson())
                    commentSendListener.trackEvent("Live_sendComment", this)
                }
            }
        }
    }

    private fun setupAdapter() {
        commentAdapter = CommentAdapter(R.layout.layout_comment)
        rcvComment.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rcvComment.adapter = commentAdapter
        // The adapter is still empty here, so this call scrolls nowhere.
        scrollToBottom()
    }

    private fun setupEmoji() {
        emojiAdapter = EmojiAdapter(CommentSheetDialog.emojiData, 20, emojiListener)
        // Safe-call on the row, so layouts without emojiHorizontal skip emoji setup silently.
        emojiHorizontal?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        emojiHorizontal?.adapter = emojiAdapter
    }

    private fun addNewComment(commentResponseEntity: CommentResponseEntity) {
        commentAdapter.setComment(commentResponseEntity)
        // A one-shot Timer delays the scroll by 100 ms so the list can take in the new item first;
        // the task cancels its own timer after firing.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                scrollToBottom()
            }
        }, 100)
    }

    private fun addMultipleComment(commentResponseEntity: List<CommentResponseEntity>) {
        commentAdapter.addComment(commentResponseEntity)
        // The same one-shot pattern with a longer 500 ms delay for a whole batch of comments.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                timer.cancel()
                scrollToBottom()
            }
        }, 500)
    }

    private fun initSupportFragmentManager() {
        val fragmentActivity = context as FragmentActivity
        etComment.setOnClickListener {
            // interactiveType is read when the user taps, not at init, so it reflects the value
            // given to attach.
            CommentSheetDialog(listener, interactiveType).show(fragmentActivity.supportFragmentManager, null)
            scrollToBottom()
        }
    }

    fun scrollToBottom() {
        // The guard skips an empty list, where the last index would be -1.
        if (commentAdapter.itemCount > 0) {
            rcvComment.layoutManager?.smoothScrollToPosition(rcvComment, RecyclerView.State(), commentAdapter.itemCount - 1)
        }
    }

    /**
     * Shows the premium frame, loads the gift image and fills in the sender's name and gift text.
     */
    private fun showPremiumAnimation(commentResponse: CommentResponseEntity) {
        if (showGiftComponent) {
            basic_frame_layout?.setVisibleOrGone(false)
            premium_frame_layout?.setVisibleOrGone(true)
        }
        premium_gif_image_view?.run {
            // Both listener methods return false, so Glide still puts the drawable or error into
            // the view itself.
            loadImage(commentResponse.gift?.icon, null, listener = object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    e?.message?.let { commentSendListener.onErrorSendMessage(it) }
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // For example, a duration of 3 hides the premium frame after 6000 ms, counted
                    // from when the image is ready; without a duration it stays visible.
                    commentResponse.gift?.duration?.let { duration ->
                        // Hide the premium gift after twice its duration, in milliseconds
                        val hidePremiumGift = duration.toLong() * 2 * 1000
                        premium_frame_layout?.postDelayed({ premium_frame_layout?.setVisibleOrGone(false) }, hidePremiumGift)
                    }
                    return false
                }
            })
        }
        // Falls back to the sender's name when there is no avatar.
        premium_img_avatar.setValues(commentResponse.profile?.avatar ?: commentResponse.profile?.name)
        premium_name.text = commentResponse.profile?.name
        premium_gift_name.text = "Send ${commentResponse.gift?.name} x${commentResponse.amount}"
    }

    private fun showBasicAnimation(commentResponse: CommentResponseEntity) {
        if (showGiftComponent) {
            premium_frame_layout?.setVisibleOrGone(false)
            basic_frame_layout?.setVisibleOrGone(true)
        }
        Gift().apply {
            giftName = commentResponse.gift?.name
            giftIco = commentResponse.gift?.icon
            headUrl = commentResponse.profile?.avatar
            sendName = commentResponse.profile?.name
            // Missing values default to one item and a duration of 1.
            showNum = (commentResponse.amount ?: 1)
            duration = (commentResponse.gift?.duration ?: 1f)
        }.run {
            basic_frame_layout.setGiftReceived(this)
        }
    }

    fun setContentVisibility(visibility: Boolean, isLiveGame: Boolean = false) {
        // Uses invisible rather than gone, so hidden overlays keep their layout space.
        arrayOf(bulletMessage, tvUserJoin, gifImageView, fluttering_layout, layoutInput).setVisibleOrInvisible(visibility)
        // The fullscreen button appears only when content is visible and the stream is a live
        // game.
        btnFullscreen?.setVisibleOrInvisible(visibility && isLiveGame)
        emojiHorizontal?.setVisibleOrInvisible(visibility)
        showGiftComponent = visibility
    }

    fun setCommentVisibility(visibility: Boolean) {
        // Affects only the comment list wrapper, not the input or the overlays.
        wrapper_comment_list.setVisibleOrInvisible(visibility)
    }

    private fun setupGiftAnimation() {
    }

    /**
     * Chooses which action buttons initUI shows and whether the input field keeps its compound
     * drawables.
     */
    enum class InteractiveType {
        streamer,
        show,
        tv
    }

    /**
     * Only the first four methods must be implemented; the rest default to doing nothing.
     */
    interface CommentSendListener {
        fun onNewViewers(commentResponse: CommentResponseEntity)
        fun trackEvent(name: String, bundle: Bundle)
        fun onErrorSendMessage(message: String)
        fun unauthorizedUser()
        fun totalGenCash(genValue: String) {}
        fun onPurchaseGiftError(ex: Throwable) {}
        fun onRequestFullscreen() {}
        fun onReloadStream(code: String) {}
        fun liveEnd(commentResponse: CommentResponseEntity) {}
    }

    /**
     * The names are sent as the data of code-type messages by sendPauseViewers and
     * sendReloadViewers.
     */
    enum class CommentData {
        ON_PAUSE_STREAMER_VIEWERS_RELOAD_DATA,
        ON_RESUME_STREAMER_VIEWERS_RELOAD_DATA
    }
}
