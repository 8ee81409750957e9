/*
 * Shows incoming gifts as animated rows stacked vertically, with at most two on screen and later
 * ones held in a FIFO queue. A row slides in, then its count label pulses once per unit of the
 * gift's showNum while counting up, then after one more pulse-length delay it slides out and is
 * removed. Each row carries its Gift in the view tag and its current count in the count label's
 * tag, so the chained animation and timer callbacks need no other state. Removing a row frees its
 * slot and immediately shows the head of the queue.
 */
package com.garderio.genflix.ui.widget.comment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garderio.genflix.R
import com.garderio.genflix.ui.model.Gift
import com.garderio.genflix.ui.widget.AvatarRoundedImageView
import com.garderio.genflix.ui.widget.MagicTextView
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.helper.loadImage
import com.garderio.shared.ui.helper.setVisibleOrGone

import java.util.Timer
import java.util.TimerTask

class BasicGiftView @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyleAttr :Int = 0, defStyleRes :Int= 0 )
    :LinearLayout(context, attrs, defStyleAttr, defStyleRes){

    private var layoutAnimIn : TranslateAnimation?= null
    /**
     * Gifts whose rows are currently displayed; its size gates setGiftReceived, and an entry is
     * dropped when its row finishes sliding out.
     */
    var showGift:MutableList<Gift> = mutableListOf()
    /**
     * Gifts waiting for a free slot, in arrival order, drained one at a time from the slide-out
     * callback.
     */
    val queueGift:MutableList<Gift> = mutableListOf()

    init {
        // Inflates one copy of the row layout into this view and hides its wrapper, so that
        // template takes no space; visible rows are separate copies added per gift.
        inflate(R.layout.item_gift_message,true)
        orientation =VERTICAL
        val layout =  findViewById<LinearLayout>(R.id.giftWrapper)
        layout.setVisibleOrGone(false)
    }

    fun setGiftReceived(gift: Gift) {
        // At most two gifts are on screen; the rest wait in the queue
        if(showGift.size > 1){
            queueGift.add(gift)
        } else {
            showGift.add(gift)
            // Each shown gift gets its own row, appended below any rows already showing.
            val itemView = inflate(R.layout.item_gift_message)
            addView(itemView)
            itemView.findViewById<TextView>(R.id.gift_name).text = "Send ${gift.giftName}"
            itemView.findViewById<TextView>(R.id.name).text = gift.sendName
            // The avatar falls back to the sender name when there is no head URL.
            itemView.findViewById<AvatarRoundedImageView>(R.id.img_avatar).setValues(gift.headUrl ?: gift.sendName)
            itemView.findViewById<ImageView>(R.id.gift_type).loadImage(gift.giftIco, null, null)
            // The count label's tag holds the combo counter, starting at 1; startComboAnim
            // increments it after each pulse.
            itemView.findViewById<MagicTextView>(R.id.gift_num).tag = 1
            gift.updateTime = System.currentTimeMillis()
            // Storing the gift on the row lets the animation and timer callbacks read duration,
            // showNum and flags from the view alone.
            itemView.tag = gift
            layoutAnimIn = AnimationUtils.loadAnimation(context, R.anim.gift_in) as TranslateAnimation
            itemView.startAnimation(layoutAnimIn)
            layoutAnimIn?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {}
                // The counter appears as x1 and the pulsing begins only once the slide-in has
                // finished.
                override fun onAnimationEnd(animation: Animation?) {
                    itemView.findViewById<MagicTextView>(R.id.gift_num).setVisibleOrGone(true)
                    itemView.findViewById<MagicTextView>(R.id.gift_num).text ="x" + itemView.findViewById<MagicTextView>(R.id.gift_num).tag
                    startComboAnim(itemView)
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })

        }
    }

    /**
     * Plays one scale pulse of the count label and, from its end callback, either chains another
     * pulse or ends the combo, so the whole sequence is driven by these end callbacks.
     */
    private fun startComboAnim(itemView: View) {
        val scaleXAnim = ObjectAnimator.ofFloat(itemView.findViewById<MagicTextView>(R.id.gift_num), "scaleX", 1.5f, 2f, 1.5f)
        val scaleYAnim = ObjectAnimator.ofFloat(itemView.findViewById<MagicTextView>(R.id.gift_num), "scaleY", 1.5f, 2f, 1.5f)
        val comboAnim = AnimatorSet()
        itemView.findViewById<MagicTextView>(R.id.gift_num).tag
        // Each pulse gets an equal share of a quarter of the gift's duration in milliseconds:
        // duration 8 and showNum 4 give 8*1000/4 = 2000, then 2000/4 = 500 ms per pulse, so the
        // whole combo lasts 2000 ms whatever showNum is.
        comboAnim.duration = (((itemView.tag as Gift).duration * 1000 / 4).toFloat() / (itemView.tag as Gift).showNum).toLong()
        comboAnim.interpolator = OvershootInterpolator()
        comboAnim.playTogether(scaleXAnim, scaleYAnim)
        comboAnim.start()
        comboAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }
            override fun onAnimationEnd(animation: Animator?) {
                (itemView.tag as Gift).updateTime = System.currentTimeMillis()
                // With showNum 3 the label shows x1, x2 and x3 across three pulses; the counter
                // then reaches 4, fails the check below and the combo ends.
                itemView.findViewById<MagicTextView>(R.id.gift_num).tag = itemView.findViewById<MagicTextView>(R.id.gift_num).tag as Int +1
                // Repeat the combo pulse until the counter passes showNum
                if (itemView.findViewById<MagicTextView>(R.id.gift_num).tag as Int <= (itemView.tag as Gift).showNum) {
                    itemView.findViewById<MagicTextView>(R.id.gift_num).text = "x" + itemView.findViewById<MagicTextView>(R.id.gift_num).tag
                    startComboAnim(itemView)
                } else {
                    (itemView.tag as Gift).isComboAnimationOver = true
                    startTimer(itemView)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }
            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    /**
     * Waits one pulse length, computed with the same formula as startComboAnim, then slides the
     * row out, removes it and pulls in the next queued gift.
     */
    private fun startTimer(itemView: View) {
        val time = Timer()
        time.schedule(object : TimerTask() {
            override fun run() {
                // The task runs on the Timer's own thread; cancelling ends that thread after this
                // single run, and post moves the view work onto the UI thread.
                time.cancel()
                post {
                    val out = AnimationUtils.loadAnimation(context, R.anim.gift_out)
                    itemView.startAnimation(out)
                    out.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationEnd(animation: Animation?) {
                            // The slot is freed before dequeuing so that setGiftReceived sees
                            // fewer than two shown gifts and displays the queued gift instead of
                            // queuing it again.
                            showGift.remove(itemView.tag as Gift)
                            // Removal is deferred to a later frame, outside this animation
                            // callback.
                            itemView.post { removeView(itemView) }
                            if(queueGift.isNotEmpty()) {
                                setGiftReceived(queueGift.first())
                                // remove drops the first equal element, which is the head that was
                                // just shown.
                                queueGift.remove(queueGift.first())
                            }
                        }

                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                        override fun onAnimationStart(animation: Animation?) {
                        }
                    })
                }
            }
        }, (((itemView.tag as Gift).duration * 1000 / 4).toFloat() / (itemView.tag as Gift).showNum).toLong())
    }

}
