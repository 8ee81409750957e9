/*
 * Describes a not-subscribed error together with the packages it offers, and flattens it into a
 * Parcel. writeToParcel writes the scalar fields, then a package count, then each
 * ProductPackageEntity in place. createFromParcel reads in exactly that order and uses the count
 * to know how many nested packages to rebuild through ProductPackageEntity.CREATOR. Every
 * constructor parameter has a default, so an instance can be built with no arguments.
 */
package com.garderio.data.entity

import android.os.Parcel
import android.os.Parcelable

data class NotSubscribedErrorEntity(
    val id: String = "",
    val name: String = "",
    val default: Boolean = false,
    val expiredAt: Long = 0L,
    val includePremium: Boolean = false,
    val redirectionUrl: String? = null,
    val customMessage: String? = "",
    val packages: List<ProductPackageEntity> = emptyList()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(this@NotSubscribedErrorEntity.id)
            writeString(this@NotSubscribedErrorEntity.name)
            // Booleans are stored as ints, 1 for true and 0 for false; the reader treats any
            // non-zero value as true.
            writeInt(if(this@NotSubscribedErrorEntity.default) 1 else 0)
            writeLong(this@NotSubscribedErrorEntity.expiredAt)
            writeInt(if(this@NotSubscribedErrorEntity.includePremium) 1 else 0)
            writeString(this@NotSubscribedErrorEntity.redirectionUrl)
            writeString(this@NotSubscribedErrorEntity.customMessage)
            // The count goes before the items so the reader knows how many packages follow; for
            // example, two packages write 2 and then both package bodies.
            writeInt(this@NotSubscribedErrorEntity.packages.size)
            for (p in this@NotSubscribedErrorEntity.packages) {
                // Each package writes itself into the same parcel, and no separator is written
                // here, so the reader must call ProductPackageEntity.CREATOR exactly once per
                // package.
                p.writeToParcel(dest, 0);
            }

        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotSubscribedErrorEntity> = object : Parcelable.Creator<NotSubscribedErrorEntity> {
            override fun createFromParcel(source: Parcel): NotSubscribedErrorEntity {
                return source.run {
                    val id = readString()
                    val name = readString()
                    val default = readInt() != 0
                    val expiredAt = readLong()
                    val includePremium = readInt() != 0
                    val redirectionUrl = readString()
                    val custometMessage = readString()
                    // A count of 0 skips the loop below and gives an empty packages list.
                    val numberOfPackage = readInt()
                    val packages = mutableListOf<ProductPackageEntity>()
                    for (i in 0 until numberOfPackage){
                        val pkg = ProductPackageEntity.CREATOR.createFromParcel(source)
                        packages.add(pkg)
                    }
                    // The positional arguments follow the constructor order, which is also the
                    // read order above.
                    NotSubscribedErrorEntity(
                        id, name, default, expiredAt, includePremium, redirectionUrl, custometMessage, packages
                    )
                }
            }

            override fun newArray(size: Int): Array<NotSubscribedErrorEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
