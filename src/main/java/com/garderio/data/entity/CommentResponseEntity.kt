/*
 * Parcelable incoming comment with sender profile and text; amount and gencash default to zero.
 */
package com.garderio.data.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class CommentResponseEntity(
        val profile: ProfileEntity,
        val type: CommentType? = null,
        val data: String,
        val amount: Int? = 0,
		val gencash: Int? = 0,
        val gift: GiftReceivedEntity? = null
) : Parcelable
