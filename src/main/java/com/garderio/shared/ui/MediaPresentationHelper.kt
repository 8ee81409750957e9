package com.garderio.shared.ui

import android.view.View
import android.widget.TextView
import com.garderio.data.entity.MediaEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

object MediaPresentationHelper {

    /**
     * Set the visibility and text of Brief-Info
     * based on 3 pieces of information including, in order,
     * year, genre, duration. Each joined by a " · "
     * The view is only shown for videos.
     *
     * Example:
     * 2021 · Drama · 1h20m
     *
     */
    fun setBriefInfoTextViewData(media: MediaEntity, tvBrief: TextView) {
        if (media.isVideo()) {
            tvBrief.visibility = View.VISIBLE
            tvBrief.text = media.makeMediaBriefText(
                " \u00b7 "
            )
        } else tvBrief.visibility = View.GONE
    }


    /**
     * A more fool-proof way to render video length that's more readable
     * Expected behaviour (format):
     *  1) just mins: 15m (from 00:15:19)
     *  2) 1 hour: 1h (from 01:00:00)
     *  3) odd min: 2h15m (from 02:15:00)
     *
     * Let developer provides customized symbol for hour and min.
     * It's used for transferring suc as h and m
     *
     */
    fun getDisplayLength(lengthInSec: Long, hourLabel: String = "h", minLabel: String = "m"): String {
        // Example: 8100 s gives 2 hours plus 900 s, which is 15 min, so "2h15m". Leftover seconds
        // are dropped, so 3600 gives "1h" and anything under 60 s gives "".
        val hourInSec = TimeUnit.HOURS.toSeconds(1)
        val presentHour = lengthInSec / hourInSec
        val presentMin = (lengthInSec % hourInSec) / TimeUnit.MINUTES.toSeconds(1)
        val minString = if (presentMin == 0L) "" else "$presentMin$minLabel"
        return if (presentHour == 0L) {
            minString
        } else {
            "$presentHour$hourLabel$minString"
        }
    }


    /**
     * Converts [Long] time value to millisecond accepting either date value or
     * second value. Then return the text like: " 3 hours ago", with correct vocab.
     * Returns null for future or non-positive times.
     *
     */
    fun getTimeAgo(lengthInSec: Long): String? {
        var timeAgoStr: String? = null
        // Values below 10^12 are taken as seconds. Seconds timestamps stay far below this bound,
        // and millisecond ones above it.
        var time: Long = if (lengthInSec < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            lengthInSec * 1000
        } else {
            lengthInSec
        }
        val now = System.currentTimeMillis()
        if (time > now || time <= 0) {
            return null
        }

        // TODO: localize
        val diff = now - time
        val diffInSec = TimeUnit.MILLISECONDS.toSeconds(diff)
        val diffInMin = TimeUnit.MILLISECONDS.toMinutes(diff)
        val diffInHrs = TimeUnit.MILLISECONDS.toHours(diff)
        val diffInDays = TimeUnit.MILLISECONDS.toDays(diff)

        // Each unit is truncated and checked singular first, so 119 s gives "1 min ago" and 90 min
        // gives "1 hour ago".
        if (diffInSec == 1L) {
            timeAgoStr = "$diffInSec sec ago"
        } else if (diffInSec < 60) {
            timeAgoStr = "$diffInSec secs ago"
        } else if (diffInMin == 1L) {
            timeAgoStr = "$diffInMin min ago"
        } else if (diffInMin < 60) {
            timeAgoStr = "$diffInMin mins ago"
        } else if (diffInHrs == 1L) {
            timeAgoStr = "$diffInHrs hour ago"
        } else if (diffInHrs < 24) {
            timeAgoStr = "$diffInHrs hours ago"
        } else if (diffInDays >= 7) {
            if (diffInDays > 360) {
                val date = Date(time)
                // SimpleDateFormat uses the device's default locale and time zone.
                val format = SimpleDateFormat("yyyy/MM/dd")
                timeAgoStr = format.format(date)

            } else if (diffInDays in 31..59) {
                timeAgoStr = (diffInDays / 30).toString() + " month ago"
            } else if (diffInDays in 60..360) {
                val date = Date(time)
                val format = SimpleDateFormat("MMM dd")
                timeAgoStr = format.format(date)
            } else {
                timeAgoStr = if (diffInDays / 7 == 1L) {
                    (diffInDays / 7).toString() + " week ago"
                } else {
                    (diffInDays / 7).toString() + " weeks ago"
                }
            }
        } else if (diffInDays == 1L) {
            timeAgoStr = "$diffInDays day ago"
        } else if (diffInDays < 7) {
            timeAgoStr = "$diffInDays days ago"
        }

        return timeAgoStr
    }

}
