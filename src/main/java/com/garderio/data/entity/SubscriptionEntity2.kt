/*
 * Holds a subscribed package and turns it into a not-subscribed error or end-date text.
 */
package com.garderio.data.entity

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class SubscriptionEntity2(
    val packageId: Int,
    val packageName: String,
    var packagePrice: String = "",
    val packageGroup: PackageEntity2,
    val endAt:Long,
    val updatedAt:Long,
    var hasRenewAction: Boolean = false
) {
    fun mapAsNotSubscribedErrorEntity():NotSubscribedErrorEntity {
        return NotSubscribedErrorEntity(packageId.toString(), packageName)
    }

    val formattedDate: String
        get() {
            // Recomputed on each read; endAt is epoch milliseconds shown in the default time zone,
            // e.g. 0 in UTC gives "01/01/1970, 00:00:00".
            val sdf = SimpleDateFormat("dd/MM/yyyy, HH:mm:ss", Locale.ENGLISH)
            return sdf.format(Date(endAt))
        }
}
