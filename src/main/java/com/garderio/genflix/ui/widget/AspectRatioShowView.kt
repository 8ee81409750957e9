/*
 * A RelativeLayout that inflates a show card, fills it from a ShowEntity and sizes itself to a
 * width-to-height ratio. The init block reads the ratio and the base dimension from XML
 * attributes. If no ratio was given, the first measure pass that finds a thumbnail drawable
 * derives the ratio from it and keeps it. setupData fills the fields every card shares, and
 * setupVodData adds the finished-time row on top of it. onMeasure turns the base dimension into an
 * exact size for the other one, then corrects the measured size against the current laid-out size.
 */
package com.garderio.genflix.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garderio.data.entity.ShowEntity
import com.garderio.genflix.R
import com.garderio.shared.ui.MediaPresentationHelper
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.helper.loadRoundCornerCenterCropImage
import com.garderio.shared.ui.helper.setVisibleOrGone
import com.garderio.shared.ui.widget.AspectRatioImageView

class AspectRatioShowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * An undefined aspect ratio.
     */
    val RATIO_UNDEFINED = 0f
    /**
     * The view's height will be based on the view's width.
     */
    val LAYOUT_BASED_ON_WIDTH = -1


    /**
     * Width divided by height, where 0 means not set yet. Kotlin runs property initializers and
     * init blocks in declaration order, so the constants above must stay above this field and
     * above the init block.
     */
    private var aspectRatio = RATIO_UNDEFINED

    /**
     * Which dimension the other one is derived from.
     */
    private var layoutBasedOn = LAYOUT_BASED_ON_WIDTH

    /**
     * The card's layout is inflated as children of this view, so the findViewById lookups below
     * depend on the ids in that layout.
     */
    init {
        inflate(R.layout.playlist_show_item, true)
        initFromAttrs(attrs)
    }

    /**
     * Calls setupData first, then switches the card to its finished state: the elapsed-time row is
     * shown and the live label is hidden.
     */
    fun setupVodData(show: ShowEntity, cornerRadius: Int) {
        setupData(show, cornerRadius)

        findViewById<TextView>(R.id.tvLiveShowTime).run {
            // A null finishedAt is passed to getTimeAgo as 0L.
            text = MediaPresentationHelper.getTimeAgo(show.finishedAt ?: 0L)
            setVisibleOrGone(true)
        }

        findViewById<TextView>(R.id.tvLive).setVisibleOrGone(false)
        findViewById<LinearLayout>(R.id.wrapperLiveShowTime).setVisibleOrGone(true)
    }

    /**
     * Hiding the streamer info pins the title to the parent's bottom. Showing it again removes that
     * rule.
     */
    fun setVisibilityStreamerInfo(isVisible: Boolean) {
        findViewById<LinearLayout>(R.id.streamerInfo).setVisibleOrGone(isVisible)
        val params =
            findViewById<TextView>(R.id.streamTitle).layoutParams as LayoutParams
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, if (isVisible) 0 else RelativeLayout.TRUE)
        // Assigning the params back is what applies the changed rule to the title.
        findViewById<TextView>(R.id.streamTitle).layoutParams = params
    }

    fun setupData(show: ShowEntity, cornerRadius: Int) {
        findViewById<TextView>(R.id.streamerName).text = show.profile.name
        // When the profile has no avatar, the name is passed instead, and setValues then draws
        // initials rather than loading an image.
        findViewById<AvatarRoundedImageView>(R.id.streamerAvatar).setValues(show.profile.avatar ?: show.profile.name)
        findViewById<TextView>(R.id.streamTitle).text = show.name

        // The category row is only shown when there is a category, with its icon hidden. It is
        // hidden when the category is null.
        findViewById<View>(R.id.includeCategoryLayout).setVisibleOrGone(show.showCategory != null)
        show.showCategory?.let {
            findViewById<View>(R.id.includeCategoryLayout).setVisibleOrGone(true)
            findViewById<TextView>(R.id.tvCategory).text = it.name
            findViewById<ImageView>(R.id.ivCategory).setVisibleOrGone(false)
        }

        findViewById<AspectRatioImageView>(R.id.ivThumbnail)
            .loadRoundCornerCenterCropImage(show.thumbnail, cornerRadius)
    }

    protected fun initFromAttrs(attrs: AttributeSet?) {
        // read the aspect ratio and the base dimension from xml attributes
        context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView).apply {
            // Index 0 and index 1 are positions in the R.styleable.AspectRatioImageView array, so
            // they follow the attribute order of that declaration.
            aspectRatio = getFloat(0, RATIO_UNDEFINED)
            layoutBasedOn = getInt(1, LAYOUT_BASED_ON_WIDTH)
        }.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec_ = widthMeasureSpec
        var heightMeasureSpec_ = heightMeasureSpec
        var widthSize = View.MeasureSpec.getSize(widthMeasureSpec_)
        var widthMode = View.MeasureSpec.getMode(widthMeasureSpec_)
        var heightSize = View.MeasureSpec.getSize(heightMeasureSpec_)
        var heightMode = View.MeasureSpec.getMode(heightMeasureSpec_)

        if (aspectRatio == 0f) {
            // if aspectRatio has not been set, take it from the thumbnail's intrinsic size
            val imageView: ImageView = findViewById(R.id.ivThumbnail)
            imageView.drawable?.let {
                // For a 1920x1080 drawable the ratio becomes 1920 / 1080 ≈ 1.78. Because the ratio
                // is then no longer 0, later thumbnails do not change it.
                aspectRatio = it.intrinsicWidth / findViewById<ImageView>(R.id.ivThumbnail).drawable.intrinsicHeight.toFloat()
            }
        }

        if (aspectRatio > RATIO_UNDEFINED) {
            if (layoutBasedOn == LAYOUT_BASED_ON_WIDTH) {
                // The ratio is applied only when the parent fixes the width. For example, an exact
                // width of 320 with a ratio of 1.78 gives an exact height of 179. Any other mode
                // passes both specs through unchanged.
                if (widthMode == View.MeasureSpec.EXACTLY) {
                    heightSize = (widthSize / aspectRatio).toInt()
                    heightMode = View.MeasureSpec.EXACTLY
                }
            } else {
                if (heightMode == View.MeasureSpec.EXACTLY) {
                    // For an exact height of 200 and a ratio of 1.5, the width becomes exactly
                    // 300.
                    widthSize = (heightSize * aspectRatio).toInt()
                    widthMode = View.MeasureSpec.EXACTLY
                }
            }
        }

        widthMeasureSpec_ = View.MeasureSpec.makeMeasureSpec(widthSize, widthMode)
        heightMeasureSpec_ = View.MeasureSpec.makeMeasureSpec(heightSize, heightMode)
        super.onMeasure(widthMeasureSpec_, heightMeasureSpec_)

        // if still not fitting one dimension to ratio, set one dimension to fill the other
        if (aspectRatio > RATIO_UNDEFINED) {
            if (layoutBasedOn == LAYOUT_BASED_ON_WIDTH) {
                // width is the size from the last layout and is 0 before the first one, so this
                // correction applies only from the second layout on. For example, with width 400,
                // a measured width of 320 and a ratio of 1.6, the result is 400x250.
                if (width > 0 && measuredWidth != width) {
                    setMeasuredDimension(width, (width / aspectRatio).toInt())
                }
            } else {
                if (height > 0 && measuredHeight != height) {
                    setMeasuredDimension((height * aspectRatio).toInt(), height)
                }
            }
        }

    }
}
