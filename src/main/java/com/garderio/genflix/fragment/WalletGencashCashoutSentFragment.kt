/*
 * Shows the receipt for a cash-out passed in as a parcelable argument: it fills the text views
 * with the id, date, bank details and both amounts, then lets the user close the activity or save
 * a screenshot. `instantiate` puts the cash-out in the arguments Bundle, and the lazy `cashout`
 * property reads it when `onViewCreated` first uses it. Tapping save captures the screen through
 * Instacapture. The completion callback checks the write permission and then calls
 * `saveMediaToStorage`. That method writes a JPEG through MediaStore on Android Q and later, or as
 * a plain file in the public Pictures folder on older versions.
 */
package com.garderio.genflix.fragment

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import com.garderio.data.entity.OperationCashout
import com.garderio.genflix.R
import com.tarek360.instacapture.Instacapture
import com.tarek360.instacapture.listener.SimpleScreenCapturingListener
import kotlinx.android.synthetic.main.fragment_gencash_cashout_sent.*
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Locale

class WalletGencashCashoutSentFragment : BaseFragment() {
    /**
     * Read from the arguments on first access, so it needs the Bundle that `instantiate` sets. It
     * is null if no parcelable is stored under ARG_CASHOUT.
     */
    private val cashout: OperationCashout? by lazy { requireArguments().getParcelable<OperationCashout>(ARG_CASHOUT) }
    private val dateFormat= SimpleDateFormat("dd MMM yyyy, hh:mm aaa")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gencash_cashout_sent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvInvoice.text = cashout?.id
        tvDate.text = dateFormat.format(cashout?.updatedAt)
        tvBankAccountNumber.text = cashout?.receiverAccount
        tvBankAccount.text = cashout?.bank
        tvBankAccountName.text = cashout?.receiverName
        // The amounts arrive as strings, and everything from the last "." on is dropped before
        // `toInt`. For example, "15000.00" becomes 15000 and is grouped as "15,000" in an English
        // locale. A string with no "." is parsed whole.
        tvTransaction.text = getString(R.string.converted_sent_gencash_amount,
            String.format(
                Locale.getDefault(),
                "%,d",
                cashout?.gencash?.substringBeforeLast(".")?.toInt()
            ),
            String.format(
                Locale.getDefault(),
                "%,d",
                cashout?.amount?.substringBeforeLast(".")?.toInt()
            )
        )

        // Finishes the whole host activity rather than only removing this fragment.
        btFinish.setOnClickListener {
          activity?.finish()
        }

        tvSave.setOnClickListener {
            // The save happens only inside the capture completion callback, once the bitmap
            // exists.
            Instacapture.capture(context as Activity, object : SimpleScreenCapturingListener() {
                override fun onCaptureComplete(bitmap: Bitmap) {
                    // Without the permission, this branch only asks for it. The captured bitmap is
                    // not kept, so the user has to tap save again after granting it.
                    if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(context as Activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        saveMediaToStorage(bitmap)
                    } else {
                        requestPermissions(arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1024)
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        analyticsManager.trackScreenView("TransactionInProgress")
    }

     /**
      * The file name comes from the current time in milliseconds. `fos` stays null if the
      * resolver, the insert or the stream opening yields nothing, and then nothing is written and
      * no toast is shown.
      */
     internal fun saveMediaToStorage(bitmap: Bitmap) {
        //Generating a file name
        val filename = "${System.currentTimeMillis()}.jpg"

        //Output stream
        var fos: OutputStream? = null

        //For devices running android >= Q
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //getting the contentResolver
            context?.contentResolver?.also { resolver ->

                //Content resolver will process the contentvalues
                val contentValues = ContentValues().apply {

                    //putting file information in content values
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
                    // RELATIVE_PATH places the image under Pictures in shared storage. This column
                    // is only set on Q and later.
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }

                //Inserting the contentValues to contentResolver and getting the Uri
                val imageUri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

                //Opening an outputstream with the Uri that we got
                fos = imageUri?.let { resolver.openOutputStream(it) }
            }
        } else {
            //These for devices running on android < Q
            val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            // Below Q, the image is written directly into the public Pictures directory, which is
            // why the click handler checks WRITE_EXTERNAL_STORAGE first.
            val image = File(imagesDir, filename)
            fos = FileOutputStream(image)
        }

        // `use` closes the stream even if `compress` throws. A quality of 100 is the highest JPEG
        // quality.
        fos?.use {
            //Finally writing the bitmap to the output stream that we opened
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
            // The toast is shown whatever `compress` returns, once the stream has been opened.
            showToast("Screen successfully saved to Files.")
        }
    }

    companion object {
        const val ARG_CASHOUT = "ARG_CASHOUT"
        const val REQUEST_SCREENSHOT_PERMISSION = 888

        /**
         * The only shown way to supply ARG_CASHOUT, which the lazy `cashout` property depends on.
         */
        fun instantiate(cashout: OperationCashout) =
            WalletGencashCashoutSentFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_CASHOUT, cashout)
                }
            }
    }
}
