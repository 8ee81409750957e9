/*
 * Keeps a WebSocket open to the comment feed for one content id, parses each incoming text frame
 * into a CommentResponseEntity with Gson and passes it to the listener. Outgoing comments go
 * through sendComment, which tells the listener about an error instead of sending while the socket
 * is not open. A close with any code other than normal schedules a reconnect after a delay that
 * doubles on each attempt, and a successful open resets that delay. Errors are logged and the
 * socket is closed.
 */
package com.garderio.genflix.service.comment

import com.google.gson.Gson
import com.garderio.data.entity.CommentResponseEntity
import com.garderio.genflix.BuildConfig
import com.garderio.genflix.R
import java.net.URI
import java.util.Timer
import java.util.TimerTask
import org.java_websocket.client.WebSocketClient
import org.java_websocket.framing.CloseFrame
import org.java_websocket.handshake.ServerHandshake
import timber.log.Timber

class CommentService(contentId: String, commentListener: CommentListener) :
    WebSocketClient(URI(BuildConfig.COMMENT_FEED_URL + "interaction/v1/comments/$contentId")) {

    private val commentListener: CommentListener? = commentListener

    companion object {
        /**
         * Lives in the companion object, so this retry delay in milliseconds is shared by every
         * CommentService instance, not kept per connection.
         */
        private var TIME_TO_RETRY_CONNECT: Long = 3000
    }

    fun sendComment(message: String) {
        if (isOpen) {
            send(message)
        } else {
            commentListener?.onErrorSendMessage()
        }
    }

    override fun onOpen(handshakedata: ServerHandshake?) {
        // A successful handshake resets the backoff, so the next drop starts again from 3000 ms.
        TIME_TO_RETRY_CONNECT = 3000
        commentListener?.onWebsocketConnect()
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        // A normal close is treated as deliberate and never triggers a reconnect.
        if (code == CloseFrame.NORMAL) {
            return
        }

        Timber.e("Connection timeout will be reconnect after 2 second. Reason: $reason, Code: $code")

        // Retry with a delay that doubles after every attempt
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The delay doubles only when the timer fires: the first retry waits 3000 ms, the
                // next 6000 ms, then 12000 ms, until an open resets it.
                TIME_TO_RETRY_CONNECT += TIME_TO_RETRY_CONNECT
                // Each drop creates a new Timer, and cancelling it here ends its background thread
                // once its single task runs.
                timer.cancel()
                reconnect()
            }
        }, TIME_TO_RETRY_CONNECT)

    }

    override fun onMessage(message: String?) {
        val commentResponse = Gson().fromJson(message, CommentResponseEntity::class.java)

        commentListener?.onReceivedMessage(commentResponse)
    }

    override fun onError(ex: Exception?) {
        Timber.e("Connection failure ${ex?.message}")
        close()
    }


    interface CommentListener {
        fun onReceivedMessage(commentResponse: CommentResponseEntity)

        fun onWebsocketConnect()

        /**
         * Callers that pass no argument get the offline error string resource.
         */
        fun onErrorSendMessage(message: Int = R.string.error_offline)
    }
}
