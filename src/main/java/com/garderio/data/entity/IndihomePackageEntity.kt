/*
 * Holds an Indihome package's product and time fields, all optional strings.
 */
package com.garderio.data.entity

data class IndihomePackageEntity(
        val productId: String? = null,
        val productName: String? = null,
        val startTime: String? = null,
        val expiredTime: String? = null,
        var indihomeId: String? = null
) {
    /**
     * Returns null for a null startTime; a non-numeric string throws NumberFormatException.
     */
    fun startTimeLong(): Long? = startTime?.toLong()
}
