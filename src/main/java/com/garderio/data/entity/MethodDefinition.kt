/*
 * Holds a gateway id with an optional description and makes the pair Parcelable; the writer and
 * CREATOR both use the order gatewayId, then description.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class MethodDefinition(
    val gatewayId: String,
    val description: String?
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // Both fields are written as strings, and createFromParcel must read them in this same
            // order or the two values would be swapped.
            writeString(gatewayId)
            writeString(description)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MethodDefinition> = object : Parcelable.Creator<MethodDefinition> {
            override fun createFromParcel(source: Parcel): MethodDefinition {
                // gatewayId takes the first string read and description the second, mirroring
                // writeToParcel.
                return source.run {
                    MethodDefinition(
                        gatewayId = readString(),
                        description = readString()
                    )
                }
            }

            override fun newArray(size: Int): Array<MethodDefinition?> {
                // Returns an all-null array of the requested size.
                return arrayOfNulls(size)
            }
        }
    }
}
