/*
 * Shows a brief join notice: setUserJoin renders an HTML message, reveals the view and plays an
 * in-animation. A one-shot Timer then waits 1000 ms on a background thread and posts the
 * out-animation to the UI thread through the hosting Activity, so the view's context must be an
 * Activity. When the out-animation ends, the view is set gone again.
 */
package com.garderio.genflix.ui.widget.comment

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.garderio.genflix.R
import com.garderio.shared.ui.helper.setVisibleOrGone
import java.util.Timer
import java.util.TimerTask

class JoinUserView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.textViewStyle
): AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // UserJoin is a style resource, not a theme attribute, so it is applied as the text appearance.
        TextViewCompat.setTextAppearance(this, R.style.UserJoin)
        setBackgroundResource(R.color.joined_user_background)
        // Padding values are raw pixels, so the spacing varies with screen density.
        setPadding(10, 10, 10, 10)
        setVisibleOrGone(this, false)
    }

    fun setUserJoin(message: String) {

        // FROM_HTML_MODE_LEGACY needs API 24, so older devices use the single-argument overload.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY))
        } else {
            this.setText(Html.fromHtml(message))
        }


        setAnimation()
    }

    private fun setAnimation() {
        setVisibleOrGone(this, true)

        val animOut = AnimationUtils.loadAnimation(context, R.animator.join_message_in)

        startAnimation(animOut)
        // Each call creates its own Timer, so overlapping messages each schedule their own
        // out-animation.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Cancelling inside the task ends this Timer's thread after its single run.
                timer.cancel()
                val animOut = AnimationUtils.loadAnimation(context, R.animator.join_message_out)

                (context as Activity).runOnUiThread { startAnimation(animOut) }

                //once animation out, remove view
                animOut.setAnimationListener(object : Animation.AnimationListener {
                    // Runs only after the out-animation finishes, so the view stays visible while
                    // it animates out.
                    override fun onAnimationEnd(animation: Animation?) {
                        setVisibleOrGone(this@JoinUserView, false)
                    }

                    override fun onAnimationStart(animation: Animation?) {

                    }

                    override fun onAnimationRepeat(animation: Animation?) {

                    }
                })
            }
        }, 1000)
    }
}
