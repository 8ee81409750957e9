/*
 * Optional package and end time; backticks let the keyword name package.
 */
package com.garderio.data.entity

data class SubscriptionEntity(
    val `package`: PackageEntity?,
    val endAt:Long?
)
