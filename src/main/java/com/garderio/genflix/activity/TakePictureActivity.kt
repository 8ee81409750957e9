/*
 * Takes one photo with CameraX and returns it to the caller as the result. The camera provider
 * future binds preview, capture and analysis use cases to this activity's lifecycle for the chosen
 * lens. The rotate button flips the lens and binds again. Pressing capture writes a JPEG into the
 * output directory, hands it to CompressImage, then puts the File in the intent and finishes with
 * RESULT_OK. Binding or capture errors are shown as toasts and leave the screen open.
 */
package com.garderio.genflix.activity

import android.net.Uri
import android.os.Bundle
import android.widget.ImageButton

import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat

import com.google.common.util.concurrent.ListenableFuture
import com.garderio.genflix.R
import com.garderio.genflix.camera.CompressImage
import com.garderio.genflix.camera.LuminosityAnalyzer

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import timber.log.Timber

class TakePictureActivity : BaseActivity() {

    private lateinit var preview: Preview
    private lateinit var imageAnalyzer: ImageAnalysis
    /**
     * Null until the provider listener first binds the camera, and takePhoto does nothing while it
     * is null.
     */
    private var imageCapture: ImageCapture? = null
    private lateinit var camera: Camera
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>
    /**
     * Starts on the back lens, and each press of the rotate button swaps between back and front.
     */
    private var lensFacing: Int = CameraSelector.LENS_FACING_BACK
    private lateinit var outPutDirectory: File

    companion object {
        private const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"

        const val PICTURE_FOLDER = "Picture"
        const val RESULT_CODE = "RESULT_CODE"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_picture)

        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor after onCreate returns, so cameraExecutor and
        // outPutDirectory, which are set below, are ready by then.
        startCamera()

        findViewById<ImageButton>(R.id.camera_capture_button).setOnClickListener { takePhoto() }
        findViewById<ImageButton>(R.id.camera_rotate).setOnClickListener {
            lensFacing =
                if (lensFacing == CameraSelector.LENS_FACING_BACK) CameraSelector.LENS_FACING_FRONT
                else CameraSelector.LENS_FACING_BACK

            startCamera()
        }

        outPutDirectory = getOutputDirectory()
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the thread that runs the luminosity analyzer. The bound use cases follow this
        // activity's lifecycle.
        cameraExecutor.shutdown()
    }

    private fun startCamera() {
        cameraProviderFuture.addListener(Runnable {
            val cameraProvider = cameraProviderFuture.get()
            preview = Preview.Builder().build()
            imageCapture = ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()
            imageAnalyzer = ImageAnalysis.Builder().build().also {
                it.setAnalyzer(cameraExecutor, LuminosityAnalyzer { })
            }

            val cameraSel = CameraSelector.Builder().requireLensFacing(lensFacing).build()

            try {
                // Clears the use cases bound by an earlier call, such as those for the other lens,
                // before the new set is bound.
                cameraProvider.unbindAll()
                camera = cameraProvider.bindToLifecycle(
                    this,
                    cameraSel,
                    preview,
                    imageCapture,
                    imageAnalyzer
                )

                preview.setSurfaceProvider(findViewById<PreviewView>(R.id.prev_camera).surfaceProvider)

            } catch (e: Exception) {
                showErrorToast("Use case binding failed $e")
            }

        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePhoto() {
        val imageCapture = imageCapture ?: return
        // Named by capture time down to the millisecond, and Locale.US keeps the digits in ASCII
        // whatever the device language is.
        val photoFile =
            File(
                outPutDirectory,
                SimpleDateFormat(FILENAME_FORMAT, Locale.US).format(System.currentTimeMillis()) + ".jpg"
            )
        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()
        imageCapture.takePicture(
            outputOptions, ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    showErrorToast("Photo capture failed: ${exc.message}")
                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    // Runs on the main thread, because the callback was given the main executor.
                    CompressImage().saveBitmapToFile(photoFile)

                    val savedUri = Uri.fromFile(photoFile)
                    Timber.d("Photo capture succeeded: $savedUri")

                    // The File goes into this activity's own intent as a Serializable extra, and
                    // -1 is the value of RESULT_OK.
                    intent.putExtra(RESULT_CODE, photoFile)
                    setResult(-1, intent)
                    finish()
                }
            })
    }

    private fun getOutputDirectory(): File {
        // externalCacheDir is null when shared storage is unavailable. In that case, or if the
        // folder could not be created, photos go to the internal filesDir instead.
        val mediaDir = externalCacheDir?.let {
            File(it, PICTURE_FOLDER).apply { mkdirs() }
        }
        return if (mediaDir != null && mediaDir.exists()) mediaDir else filesDir
    }

}
