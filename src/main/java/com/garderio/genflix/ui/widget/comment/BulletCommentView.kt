/*
 * Shows comments as rows stacked vertically, at most three at once, with later ones waiting in a
 * FIFO queue. Each row is filled from the comment's profile and text and slides in; when the
 * comment has an amount, a Timer waits that many seconds, then on the UI thread the row slides
 * out, is removed, and the next queued comment is shown. A comment with a null amount schedules no
 * exit, so its row and slot stay.
 */
package com.garderio.genflix.ui.widget.comment

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garderio.data.entity.CommentResponseEntity
import com.garderio.genflix.R
import com.garderio.genflix.ui.widget.AvatarRoundedImageView
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.helper.setVisibleOrGone

import java.util.Timer
import java.util.TimerTask

class BulletCommentView @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyleAttr :Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Comments with rows on screen; its size gates showBullet.
     */
    val showBulletComment : MutableList<CommentResponseEntity> = mutableListOf()
    /**
     * Comments waiting for a slot, in arrival order.
     */
    val queueBulletComment : MutableList<CommentResponseEntity> = mutableListOf()
    init {
        // Inflates the row layout once into this view and hides its wrapper so the template takes
        // no space.
        inflate(R.layout.layout_bullet_comment, true)
        orientation = VERTICAL
        val layout =  findViewById<ConstraintLayout>(R.id.bulletCommetWrapper)
        layout.setVisibleOrGone(false)
    }

    fun showBullet(commentData : CommentResponseEntity ) {
        // At most three bullets are on screen; the rest wait in the queue
        if(showBulletComment.size > 2){
            queueBulletComment.add(commentData)
        } else {
            showBulletComment.add(commentData)
            // Each shown comment gets its own row, appended below the others.
            val view = inflate(R.layout.layout_bullet_comment)
            addView(view)
            // The avatar falls back to the profile name when there is no avatar.
            view.findViewById<AvatarRoundedImageView>(R.id.avatarUser).setValues(
                commentData.profile.avatar
                    ?: commentData.profile.name)
            view.findViewById<TextView>(R.id.tvName).text = commentData.profile.name
            view.findViewById<TextView>(R.id.tvMessage).text = commentData.data
            val inflater = AnimationUtils.loadAnimation(context, R.animator.bullet_comment_in)
            view.startAnimation(inflater)

            // amount is the display time in seconds
            commentData.amount?.let {
                // The delay is amount seconds in milliseconds, so an amount of 5 waits 5000 ms;
                // the Timer thread is cancelled after its one run, and post returns to the UI
                // thread for the animation.
                val time = Timer()
                time.schedule(object : TimerTask() {
                    override fun run() {
                        time.cancel()
                        post {
                            val out = AnimationUtils.loadAnimation(context, R.animator.bullet_comment_out)
                            view.startAnimation(out)
                            out.setAnimationListener(object : Animation.AnimationListener {
                                override fun onAnimationEnd(animation: Animation?) {
                                    // Frees one slot by dropping the head of the shown list, then
                                    // removes the row on a later frame, outside this callback.
                                    showBulletComment.remove(showBulletComment[0])
                                    view.post { removeView(view) }
                                    if(queueBulletComment.isNotEmpty()) {
                                        // The slot is already freed, so this call shows the queued
                                        // comment, and removeAt(0) then drops it from the queue.
                                        showBullet(queueBulletComment.first())
                                        queueBulletComment.removeAt(0)
                                    }
                                }

                                override fun onAnimationRepeat(animation: Animation?) {
                                }

                                override fun onAnimationStart(animation: Animation?) {
                                }
                            })
                        }
                    }
                }, (it * 1000).toLong())
            }

        }
    }
}
