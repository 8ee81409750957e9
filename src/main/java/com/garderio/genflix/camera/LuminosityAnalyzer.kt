package com.garderio.genflix.camera

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import java.nio.ByteBuffer

class LuminosityAnalyzer(private val  listener: LumaListener) : ImageAnalysis.Analyzer {

    /**
     * Helper extension function used to copy the whole content of a
     * [ByteBuffer] into a new [ByteArray].
     */
    private fun ByteBuffer.toByteArray(): ByteArray {
        // Rewind the buffer to zero
        rewind()
        // Allocate the bytes array to have space for all the data in this buffer
        val data = ByteArray(remaining())
        // Copy all the data in this buffer into our allocated array
        get(data)
        // Return the array that now contains a copy of the data
        return data
    }

    override fun analyze(image: ImageProxy) {

        // Plane 0 of the YUV frame is the Y plane, so its bytes are luminance samples.
        val buffer = image.planes[0].buffer
        val data = buffer.toByteArray()
        // The bytes are signed, and masking with 0xFF maps them to 0..255. An empty plane averages
        // to NaN.
        val pixels = data.map { it.toInt() and 0xFF }
        val luma = pixels.average()

        listener(luma)

        // The frame must be closed or the analyzer receives no further frames.
        image.close()
    }

}
