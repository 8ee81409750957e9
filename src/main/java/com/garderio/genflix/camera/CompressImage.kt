/*
 * Shrinks a photo file in place. renderBitmap reads the file's full bounds, picks a power-of-two
 * sample size, decodes the sampled pixels, scales them to 720 px high and rotates them by the EXIF
 * orientation. saveBitmapToFile then writes that bitmap back over the same file as JPEG and
 * returns null if any step throws.
 */
package com.garderio.genflix.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

class CompressImage {

    fun saveBitmapToFile(file: File): File?{
        try {

            // Decode, downsize and rotate the image
            val bitmap = renderBitmap(file)

            file.createNewFile()

            // Rendering must finish before this line, because opening the FileOutputStream
            // truncates the very file renderBitmap reads.
            val fos = FileOutputStream(file)
            // JPEG quality 0 - 100; lower values give smaller files with more loss
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos)
            fos.close()
        }catch (e: Exception){
            return null
        }
        return file
    }

    fun renderBitmap(file: File): Bitmap{

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        var inputStream = FileInputStream(file)
        BitmapFactory.decodeStream(inputStream, null, options)
        inputStream.close()

        // These are the full-size dimensions from the first pass, and the 720 check and new width
        // below use them rather than the sampled bitmap's size.
        val imagesHeight = options.outHeight
        val imagesWidth = options.outWidth

        val options1 = BitmapFactory.Options()
        options1.inJustDecodeBounds = true
        options1.inSampleSize = 6

        inputStream = FileInputStream(file)
        BitmapFactory.decodeStream(inputStream, null, options1)
        inputStream.close()

        // Double the sample size while both sampled bounds stay at least 75px after halving
        var scale = 1
        // With reported bounds of 4000x3000, scale goes through 2, 4, 8 and 16 to 32, where
        // 4000/32/2 is 62 and the loop stops.
        while (options1.outWidth / scale / 2 >= 75 && options1.outHeight / scale / 2 >= 75) {
            scale *= 2
        }

        val options2 = BitmapFactory.Options()
        options2.inSampleSize = scale

        // Decode bitmap with inSampleSize set
        val inputStream2 = FileInputStream(file)
        // If decoding fails the bitmap is null and a later !! throws, which saveBitmapToFile turns
        // into a null result.
        var bitmap = BitmapFactory.decodeStream(inputStream2, null, options2)
        inputStream2.close()

        // Scale down to a height of 720, keeping the aspect ratio
        if(imagesHeight > 720){

            val newHeight: Int = 720
            val sizeDivider = imagesHeight.toFloat() / newHeight
            // For a 4000x3000 source the divider is about 4.17, giving 960x720 whatever size the
            // sampled bitmap had.
            var newWidth = Math.round(imagesWidth / sizeDivider)
            bitmap = Bitmap.createScaledBitmap(bitmap!!, newWidth, newHeight, true)
        }

        try {

            val exif = ExifInterface(file.toString())
            val orientation =
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            val matrix = Matrix()
            // EXIF values 6, 3 and 8 mean 90, 180 and 270 degrees, so a turned 960x720 bitmap
            // becomes 720x960. Other values keep the identity matrix, and unreadable EXIF leaves
            // the bitmap unrotated.
            if (orientation == 6) {
                matrix.postRotate(90.toFloat())
            } else if (orientation == 3) {
                matrix.postRotate(180.toFloat())
            } else if (orientation == 8) {
                matrix.postRotate(270.toFloat())
            }
            bitmap = Bitmap.createBitmap(
                bitmap!!,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true

            ) // rotating bitmap
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return bitmap!!
    }

}
