/*
 * An ImageView that shows an avatar clipped to a circle. The avatar comes from a string that can
 * be a URL, a local file path or a plain name. setValues chooses the source for that string. Valid
 * URLs, and paths with a slash that do not exist as files, go to loadCircleCropImage together with
 * an initials drawable. Existing files are decoded through CompressImage, plain names get the
 * initials drawable, and null sets a background resource. init builds the paints and the clip
 * path. onMeasure sizes rectF to the measured size, and onDraw clips to rectF before super draws
 * the image.
 */
package com.garderio.genflix.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.webkit.URLUtil
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.garderio.genflix.R
import com.garderio.genflix.camera.CompressImage
import com.garderio.shared.helper.Utils
import com.garderio.shared.ui.helper.loadCircleCropImage
import java.io.File

class AvatarRoundedImageView : AppCompatImageView {
    /**
     * Created in init and sized in onMeasure, so onDraw only works after both of these have run.
     */
    private var rectF: RectF? = null

    private lateinit var paint: Paint

    private lateinit var borderPaint: Paint

    private lateinit var textPaint: TextPaint

    /**
     * Selects the outline in onDraw. The default of 0 is CIRCLE, and getAttributes sets CIRCLE as
     * well.
     */
    private var shape: Int = 0

    /**
     * Initials from Utils.shortName, assigned in setValues before setDrawable builds the drawable
     * that reads them.
     */
    private lateinit var text: String

    private lateinit var clipPath: Path

    private var cornerRadius: Int = 0

    private var imageSize: Int = 0

    /**
     * Replaced by a new drawable on each setValues call with a non-null name.
     */
    private lateinit var drawables: Drawable

    /**
     * Each constructor asserts that context is not null and throws a NullPointerException when it
     * is.
     */
    constructor(context: Context?) : super(context!!) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet) : super(context!!, attrs) {
        getAttributes(attrs)
        init()
    }

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        getAttributes(attrs)
        init()
    }

    /**
     * The typed array is obtained and recycled without reading any value from it.
     */
    private fun getAttributes(attrs: AttributeSet) {
        val typedArray =
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.AvatarView,
                0, 0
            )

        shape = CIRCLE
        typedArray.recycle()
    }

    private fun init() {
        // Canvas.clipPath is not supported with hardware acceleration before API 18, so API 11 to
        // 17 draws this view in a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
        ) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        rectF = RectF()
        clipPath = Path()
        imageSize = resources.getDimensionPixelSize(R.dimen.profile_image_size)

        cornerRadius = 1
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        // 18 is scaled by the text scale density. For example, a scaledDensity of 2 gives 36 px.
        textPaint.textSize = 18f * resources.displayMetrics.scaledDensity
        textPaint.color = Color.WHITE
        textPaint.typeface = Typeface.DEFAULT_BOLD
        textPaint.typeface = ResourcesCompat.getFont(context, R.font.open_sans_bold)

        borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }

    fun setValues(userName: String?) {
        if (userName != null) {
            // Fill color of the circle behind the initials.
            paint.color = ContextCompat.getColor(context, R.color.colorAccent)
            text = Utils.shortName(userName)

            setDrawable()
            // The checks run in this order: a valid URL is loaded, a string with a slash is
            // treated as a path, and anything else is drawn as initials.
            if (URLUtil.isValidUrl(userName)) {
                val uri = Uri.parse(userName)
                loadCircleCropImage(uri, drawables)
            } else {
                if (userName.contains('/')) {
                    // Only an existing file is decoded here. A path that does not exist is parsed
                    // as a URI and loaded like a URL.
                    if (File(userName).exists()) {
                        scaleType = ScaleType.CENTER_CROP
                        val myBitmap = CompressImage().renderBitmap(File(userName))

                        setImageBitmap(myBitmap)
                        invalidate()
                    } else {
                        val uri = Uri.parse(userName)
                        loadCircleCropImage(uri, drawables)
                    }
                } else {
                    setImageDrawable(drawables)
                    invalidate()
                }
            }
        } else {
            // With no value, only the background changes, and the current image is left in place.
            setBackgroundResource(R.drawable.ic_gencoin)
            invalidate()
        }
    }

    private fun setDrawable() {
        drawables = object : Drawable() {
            override fun draw(canvas: Canvas) {
                // For a 100x100 canvas with text 40 px wide and an ascent of -30, the half width
                // is 20 and the offset is 12. The text then starts at x 30 with its baseline at y
                // 62, and the circle radius is max(50, 10) = 50.
                val xPos = Math.round(canvas.width * 0.5f)
                val yPos = Math.round(canvas.height * 0.5f)
                if (text != null) {
                    val textWidth = textPaint.measureText(text) * 0.5f
                    val textHeight = textPaint.fontMetrics.ascent * -0.4f
                    canvas.drawCircle(
                        xPos.toFloat(), yPos.toFloat(), Math.max(
                            canvas.height.toFloat() / 2, textWidth / 2
                        ), paint
                    )
                    canvas.drawText(
                        text,
                        xPos - textWidth,
                        yPos + textHeight,
                        textPaint
                    )
                }
            }

            // Alpha and color filter requests are ignored, and the opacity is reported as UNKNOWN.
            override fun setAlpha(alpha: Int) {

            }

            override fun setColorFilter(colorFilter: ColorFilter?) {}

            override fun getOpacity(): Int {
                return PixelFormat.UNKNOWN
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The rect takes whatever size super measured, so a non-square view gets a non-square
        // rect.
        val w = measuredWidth
        val h = measuredHeight
        // The rect uses the measured size that super settled on.
        rectF!!.set(0f, 0f, w.toFloat(), h.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        // The path is reset on every draw so that outlines from earlier frames do not pile up.
        clipPath.reset()
        if (shape == RECTANGLE) {
            canvas.drawRoundRect(rectF!!, cornerRadius.toFloat(), cornerRadius.toFloat(), borderPaint)
            clipPath.addRoundRect(rectF, cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
        } else {
            // The border is drawn before the clip is applied. The radius is half the height, so on
            // a wide view the circle fits the height.
            canvas.drawCircle(
                rectF!!.centerX(),
                rectF!!.centerY(),
                rectF!!.height() / 2,
                borderPaint
            )
            clipPath.addCircle(
                rectF!!.centerX(),
                rectF!!.centerY(),
                rectF!!.height() / 2,
                Path.Direction.CW
            )
        }

        canvas.clipPath(this.clipPath)
        // The image is drawn inside the clip, which cuts it to the circle.
        super.onDraw(canvas)
    }

    companion object {
        private const val CIRCLE = 0
        private const val RECTANGLE = 1
    }
}
