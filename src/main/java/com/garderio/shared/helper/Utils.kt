package com.garderio.shared.helper

import android.content.Context
import android.util.Patterns
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utils {

    /**
     * Epoch milliseconds as date and time in the device's time zone, e.g. "2021-03-04 17:05:09".
     */
    fun convertLongToTime(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(time))
    }

    /**
     * Initials of the first two words, upper-cased: "john doe" gives "JD", "Ann" gives "A".
     */
    fun shortName(name: String): String {
        return name.trim().split(Regex("\\s+"))
            .filter { it.isNotEmpty() }
            .take(2)
            .joinToString("") { it.first().uppercaseChar().toString() }
    }

    fun isValidEmail(email: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun setTextColor(context: Context, textView: TextView, @ColorRes colorRes: Int) {
        textView.setTextColor(ContextCompat.getColor(context, colorRes))
    }
}
