/*
 * Wraps an RTMP camera publisher in a FrameLayout. It inflates a layout that holds an OpenGL
 * camera view and a switch-camera button, builds an RtmpCamera2 on that view, previews, publishes
 * to an RTMP URL and swaps GL filters chosen by name. The view is its own SurfaceHolder callback,
 * so preview starts when the surface is created and stops, together with any live stream, when it
 * is destroyed. A remembered URL lets publishing resume on the next surface. As the RTMP
 * connection checker it retries or reports failures through OnCameraStreamListener, and
 * setupCamera must run before the other camera calls do anything.
 */
package com.garderio.genflix.player.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.Toast

import com.garderio.genflix.R
import com.garderio.shared.ui.helper.inflate
import com.garderio.shared.ui.helper.setSafeOnClickListener
import com.pedro.encoder.input.gl.SpriteGestureController
import com.pedro.encoder.input.gl.render.filters.AnalogTVFilterRender
import com.pedro.encoder.input.gl.render.filters.AndroidViewFilterRender
import com.pedro.encoder.input.gl.render.filters.BasicDeformationFilterRender
import com.pedro.encoder.input.gl.render.filters.BeautyFilterRender
import com.pedro.encoder.input.gl.render.filters.BlackFilterRender
import com.pedro.encoder.input.gl.render.filters.BlurFilterRender
import com.pedro.encoder.input.gl.render.filters.BrightnessFilterRender
import com.pedro.encoder.input.gl.render.filters.CartoonFilterRender
import com.pedro.encoder.input.gl.render.filters.CircleFilterRender
import com.pedro.encoder.input.gl.render.filters.ColorFilterRender
import com.pedro.encoder.input.gl.render.filters.ContrastFilterRender
import com.pedro.encoder.input.gl.render.filters.DuotoneFilterRender
import com.pedro.encoder.input.gl.render.filters.EarlyBirdFilterRender
import com.pedro.encoder.input.gl.render.filters.EdgeDetectionFilterRender
import com.pedro.encoder.input.gl.render.filters.ExposureFilterRender
import com.pedro.encoder.input.gl.render.filters.FireFilterRender
import com.pedro.encoder.input.gl.render.filters.GammaFilterRender
import com.pedro.encoder.input.gl.render.filters.GlitchFilterRender
import com.pedro.encoder.input.gl.render.filters.HalftoneLinesFilterRender
import com.pedro.encoder.input.gl.render.filters.Image70sFilterRender
import com.pedro.encoder.input.gl.render.filters.LamoishFilterRender
import com.pedro.encoder.input.gl.render.filters.MoneyFilterRender
import com.pedro.encoder.input.gl.render.filters.NoFilterRender
import com.pedro.encoder.input.gl.render.filters.PixelatedFilterRender
import com.pedro.encoder.input.gl.render.filters.PolygonizationFilterRender
import com.pedro.encoder.input.gl.render.filters.RGBSaturationFilterRender
import com.pedro.encoder.input.gl.render.filters.RainbowFilterRender
import com.pedro.encoder.input.gl.render.filters.RippleFilterRender
import com.pedro.encoder.input.gl.render.filters.RotationFilterRender
import com.pedro.encoder.input.gl.render.filters.SaturationFilterRender
import com.pedro.encoder.input.gl.render.filters.SepiaFilterRender
import com.pedro.encoder.input.gl.render.filters.SharpnessFilterRender
import com.pedro.encoder.input.gl.render.filters.SnowFilterRender
import com.pedro.encoder.input.gl.render.filters.SwirlFilterRender
import com.pedro.encoder.input.gl.render.filters.TemperatureFilterRender
import com.pedro.encoder.input.gl.render.filters.ZebraFilterRender
import com.pedro.encoder.input.gl.render.filters.`object`.GifObjectFilterRender
import com.pedro.encoder.input.gl.render.filters.`object`.ImageObjectFilterRender
import com.pedro.encoder.input.gl.render.filters.`object`.SurfaceFilterRender
import com.pedro.encoder.input.gl.render.filters.`object`.TextObjectFilterRender
import com.pedro.encoder.utils.gl.TranslateTo
import com.pedro.rtplibrary.rtmp.RtmpCamera2
import com.pedro.rtplibrary.view.OpenGlView

import java.io.IOException

import net.ossrs.rtmp.ConnectCheckerRtmp

import timber.log.Timber

class RtmpPlayerView: FrameLayout, View.OnTouchListener, SurfaceHolder.Callback,
        ConnectCheckerRtmp {

    /**
     * Stays null until setCameraStreamListener is called; failure callbacks use safe calls, so
     * with no listener set, errors are only logged or dropped.
     */
    private var cameraStreamListener: OnCameraStreamListener? = null
    /**
     * JvmOverloads generates the constructors that XML inflation needs, and each one ends in init,
     * so the child views exist before setupCamera looks them up.
     */
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : super(context, attrs, defStyleAttr, defStyleRes) { init() }

    private var camera: RtmpCamera2? = null
    /**
     * The video size passed to prepareVideo on every startPublish call.
     */
    private var mWidth = 640
    private var mHeight = 480
    private val mFps = 15
    /**
     * 1200 * 1024 = 1,228,800 bits per second, applied on the fly in setupCamera and again in
     * prepareVideo.
     */
    private val mBitrate = 1200 * 1024
    private val mAudioBitrate = 128 * 1024
    private val mAudioRate = 44100

    /**
     * One controller is shared by all object filters; setCameraFilter stops it before each switch,
     * and object filters then register themselves as its sprite.
     */
    private val spriteGestureController = SpriteGestureController()

    /**
     * Holds the player that feeds the "Surface filter" texture; at most one is kept.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Clears the field after releasing, so a repeated call does nothing; it runs on every filter
     * change and in onDestroy.
     */
    private fun releaseMediaPlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * onErrorStream receives "Retry" before each retry; onErrorCannotRetry receives a formatted
     * message after the stream has been stopped.
     */
    interface OnCameraStreamListener {
        fun onErrorStream(reason: String)
        fun onErrorCannotRetry(reason: String)
    }

    fun setCameraStreamListener(cameraStreamListener: OnCameraStreamListener) {
        this.cameraStreamListener = cameraStreamListener
    }

    /**
     * Inflates the layout into this view and wires the switch button to changeCameraLayout.
     */
    private fun init(){
        inflate(R.layout.live_rtmp_client_widget, true)
        findViewById<ImageButton>(R.id.switchCamera).setSafeOnClickListener { changeCameraLayout() }
    }

    /**
     * Registers this view as the surface callback, so surfaceCreated drives the preview. It also
     * allows up to 10 reconnect retries and applies mBitrate.
     */
    fun setupCamera() {
        findViewById<OpenGlView>(R.id.cameraView).holder.addCallback(this)
        camera = RtmpCamera2(findViewById<OpenGlView>(R.id.cameraView), this)
        camera?.setReTries(10)
        camera?.setVideoBitrateOnFly(mBitrate)
    }

    /**
     * Does nothing until setupCamera has created the camera.
     */
    fun previewCamera() {
        camera?.startPreview()
    }

    private fun stopPreview() {
        camera?.stopPreview()
    }

    /**
     * Leaves rtmpUrl set, so a later surfaceCreated will publish to it again.
     */
    fun stopStream() {
        camera?.stopStream()
    }

    /**
     * The last URL that started publishing; surfaceCreated republishes it and onDestroy clears it.
     */
    private var rtmpUrl: String? = null

    /**
     * The checks short-circuit in order: a null camera, then a failed audio prepare, then a failed
     * video prepare. Each one skips the start, leaves rtmpUrl unchanged and reports nothing.
     */
    fun startPublish(rtmpUrl: String) {
        if (camera != null && camera!!.prepareAudio() && camera!!.prepareVideo(mWidth, mHeight, mBitrate)) {
            this.rtmpUrl = rtmpUrl
            camera!!.startStream(rtmpUrl)
        }
    }

    fun changeCameraLayout() {
        camera?.switchCamera()
    }

    /**
     * Maps a display name to a GL filter; an unknown name falls back to no filter. Each call first
     * stops gesture tracking, sets preventMoveOutside to true and releases any surface-filter
     * video. For example, "Image" goes through setImageToStream, which then sets
     * preventMoveOutside back to false.
     */
    fun setCameraFilter(filter: String) {
        spriteGestureController.stopListener()
        spriteGestureController.setPreventMoveOutside(true)
        releaseMediaPlayer()
        when (filter) {
            "Cartoon" -> camera?.glInterface?.setFilter(CartoonFilterRender())
            "No filter" -> camera?.glInterface?.setFilter(NoFilterRender())
            "Exposure" -> camera?.glInterface?.setFilter(ExposureFilterRender())
            "Ripple" -> camera?.glInterface?.setFilter(RippleFilterRender())
            "Rainbow" -> camera?.glInterface?.setFilter(RainbowFilterRender())
            "Brightness" -> camera?.glInterface?.setFilter(BrightnessFilterRender())
            "EarlyBird" -> camera?.glInterface?.setFilter(EarlyBirdFilterRender())
            "RGB saturate" -> {
                // The saturation values are applied to the instance after it is installed.
                val rgbSaturationFilterRender = RGBSaturationFilterRender()
                camera?.glInterface?.setFilter(rgbSaturationFilterRender)
                rgbSaturationFilterRender.setRGBSaturation(1f, 0.8f, 0.8f)
            }
            "Android view" -> {
                // Renders the given Android view into the stream frames.
                val viewFilterRender = AndroidViewFilterRender()
                viewFilterRender.setView(findViewById(com.lorrero.genflix.R.id.btn_gift))
                camera?.glInterface?.setFilter(viewFilterRender)
            }
            "Duotone" -> camera?.glInterface?.setFilter(DuotoneFilterRender())
            "Contrast" -> camera?.glInterface?.setFilter(ContrastFilterRender())
            "Edge detection" -> camera?.glInterface?.setFilter(EdgeDetectionFilterRender())
            "Gif" -> setGifToStream()
            "Blur" -> camera?.glInterface?.setFilter(BlurFilterRender())
            "Fire" -> camera?.glInterface?.setFilter(FireFilterRender())
            "Snow" -> camera?.glInterface?.setFilter(SnowFilterRender())
            "Text" -> setTextToStream()
            "Rotation" -> {
                // The angle is set on the installed instance: 90.
                val rotationFilterRender = RotationFilterRender()
                camera?.glInterface?.setFilter(rotationFilterRender)
                rotationFilterRender.setRotation(90)
            }
            "Black" -> camera?.glInterface?.setFilter(BlackFilterRender())
            "Color" -> camera?.glInterface?.setFilter(ColorFilterRender())
            "Gamma" -> camera?.glInterface?.setFilter(GammaFilterRender())
            "Image" -> setImageToStream()
            "Money" -> camera?.glInterface?.setFilter(MoneyFilterRender())
            "Sepia" -> camera?.glInterface?.setFilter(SepiaFilterRender())
            "Swirl" -> camera?.glInterface?.setFilter(SwirlFilterRender())
            "Zebra" -> camera?.glInterface?.setFilter(ZebraFilterRender())
            "Analog TV" -> camera?.glInterface?.setFilter(AnalogTVFilterRender())
            "Sharpness" -> camera?.glInterface?.setFilter(SharpnessFilterRender())
            "Surface filter" -> {
                // The callback runs once the filter's surface texture is ready. It creates and
                // starts a player on that texture, releases any earlier player and stores the new
                // one, so only the latest is kept.
                val surfaceFilterRender =
                    SurfaceFilterRender(SurfaceFilterRender.SurfaceReadyCallback { surfaceTexture ->
                        val mediaPlayer =
                            MediaPlayer.create(context, R.raw.big_bunny_240p)
                        mediaPlayer.setSurface(Surface(surfaceTexture))
                        mediaPlayer.start()
                        releaseMediaPlayer()
                        this@RtmpPlayerView.mediaPlayer = mediaPlayer
                    })
                camera?.glInterface?.setFilter(surfaceFilterRender)
                surfaceFilterRender.setScale(50f, 33.3f)
                // Makes the video sprite the target of touch gestures.
                spriteGestureController.setBaseObjectFilterRender(surfaceFilterRender)
            }
            "Halftone lines" -> camera?.glInterface?.setFilter(HalftoneLinesFilterRender())
            "Image 70s" -> camera?.glInterface?.setFilter(Image70sFilterRender())
            "Polygonization" -> camera?.glInterface?.setFilter(PolygonizationFilterRender())
            "Lamoish" -> camera?.glInterface?.setFilter(LamoishFilterRender())
            "Saturation" -> camera?.glInterface?.setFilter(SaturationFilterRender())
            "Basic deformation" -> camera?.glInterface?.setFilter(BasicDeformationFilterRender())
            "Pixelated" -> camera?.glInterface?.setFilter(PixelatedFilterRender())
            "Beauty" -> camera?.glInterface?.setFilter(BeautyFilterRender())
            "Temperature" -> camera?.glInterface?.setFilter(TemperatureFilterRender())
            "Circle" -> camera?.glInterface?.setFilter(CircleFilterRender())
            "Glitch" -> camera?.glInterface?.setFilter(GlitchFilterRender())
            else -> camera?.glInterface?.setFilter(NoFilterRender())
        }
    }

    /**
     * Overlays text. The default scale comes from the stream size, so it is skipped when camera is
     * null, and the text is centered.
     */
    private fun setTextToStream() {
        val textObjectFilterRender = TextObjectFilterRender()
        camera?.glInterface?.setFilter(textObjectFilterRender)
        textObjectFilterRender.setText("Hello world", 22f, Color.RED)
        camera?.let { textObjectFilterRender.setDefaultScale(it.streamWidth, it.streamHeight) }
        textObjectFilterRender.setPosition(TranslateTo.CENTER)
        spriteGestureController.setBaseObjectFilterRender(textObjectFilterRender)
    }

    /**
     * Overlays the launcher bitmap at the right edge. Setting preventMoveOutside to false
     * afterwards lets the sprite be dragged past the frame, overriding the true set in
     * setCameraFilter.
     */
    private fun setImageToStream() {
        val imageObjectFilterRender = ImageObjectFilterRender()
        camera?.glInterface?.setFilter(imageObjectFilterRender)
        imageObjectFilterRender.setImage(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
        camera?.let { imageObjectFilterRender.setDefaultScale(it.streamWidth, it.streamHeight) }
        imageObjectFilterRender.setPosition(TranslateTo.RIGHT)
        spriteGestureController.setBaseObjectFilterRender(imageObjectFilterRender)
        spriteGestureController.setPreventMoveOutside(false)
    }

    /**
     * The GIF loads before the filter is installed, so an IOException from setGif leaves the
     * current filter in place and shows the message in a toast.
     */
    private fun setGifToStream() {
        try {
            val gifObjectFilterRender = GifObjectFilterRender()
            gifObjectFilterRender.setGif(resources.openRawResource(R.raw.banana))
            camera?.glInterface?.setFilter(gifObjectFilterRender)
            camera?.let { gifObjectFilterRender.setDefaultScale(it.streamWidth, it.streamHeight) }
            gifObjectFilterRender.setPosition(TranslateTo.BOTTOM)
            spriteGestureController.setBaseObjectFilterRender(gifObjectFilterRender)
        } catch (e: IOException) {
            Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Consumes the event only when it hits the current sprite, then moves and scales it in the
     * same pass. Otherwise it returns false so other handlers can take the touch.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        return when {
            spriteGestureController.spriteTouched(view, motionEvent) -> {
                spriteGestureController.moveSprite(view, motionEvent)
                spriteGestureController.scaleSprite(motionEvent)
                true
            }
            else -> false
        }
    }

    /**
     * Stops a live stream, stops the preview, clears the URL so no later surface republishes, and
     * frees the video player.
     */
    fun onDestroy() {
        if (isStreaming()) camera?.stopStream()
        stopPreview()
        rtmpUrl=null
        releaseMediaPlayer()
    }

    /**
     * Stops only the preview; a live stream keeps going unless the surface is destroyed.
     */
    fun onPause() {
        stopPreview()
    }

    /**
     * Reports false while camera is null.
     */
    fun isStreaming(): Boolean {
        return camera?.isStreaming ?: false
    }

    /**
     * A successful connection is only logged.
     */
    override fun onConnectionSuccessRtmp() {
        Timber.i("RTMP - Connectioning..")
    }

    /**
     * post runs the handling on the view's UI thread queue. If shouldRetry accepts the reason, the
     * listener gets "Retry" and a retry is scheduled after 5000 ms, bounded by setReTries(10).
     * Otherwise the stream is stopped and the reason is formatted into the failure string.
     */
    override fun onConnectionFailedRtmp(reason: String) {
        this.post {
            if (camera != null) {
                if (camera!!.shouldRetry(reason)) {
                    cameraStreamListener?.onErrorStream("Retry")
                    camera?.reTry(5000)
                }
                else {
                    Timber.i("RTMP - Connection Failed $reason")
                    camera?.stopStream()
                    cameraStreamListener?.onErrorCannotRetry(context.getString(R.string.rtmp_failed_connect).format(reason))
                }
            }
        }
    }

    override fun onDisconnectRtmp() {
        Timber.i("RTMP - Disconnect")
    }

    override fun onAuthErrorRtmp() {
        Timber.i("RTMP - Auth error")
    }

    override fun onAuthSuccessRtmp() {
        Timber.i("RTMP - Auth success")
    }

    /**
     * The stream and preview are stopped because the surface they render to is gone.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (isStreaming()) camera?.stopStream()
        stopPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) { }

    /**
     * Restarts the preview, then republishes the remembered URL if one is set, so a recreated
     * surface resumes streaming.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        previewCamera()
        rtmpUrl?.run{startPublish(this)}
    }

    /**
     * Bitrate reports are ignored.
     */
    override fun onNewBitrateRtmp(bitrate: Long) { }

}
