/*
 * Photo is made Parcelable by hand. writeToParcel and the Parcel constructor must handle the seven
 * fields in the same order, or values land in the wrong properties.
 */
package com.xd.scan.transcend.dao

import android.os.Parcel
import android.os.Parcelable

/**
 * The pictures of one scan on their way between the camera, the album and the preview.
 */
class Photo(
    var paths: MutableList<String>?,
    var type: String?,
    var title: String?,
    var cardType: String?,
    var index: Int,
    var creatTime: Long,
    var qrtext: String? = null
) : Parcelable {

    /**
     * Reads in write order: paths, type, title, cardType, index, creatTime, qrtext. A new field
     * must go at the same position in both places.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readInt(), parcel.readLong(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(paths)
        parcel.writeString(type)
        parcel.writeString(title)
        parcel.writeString(cardType)
        parcel.writeInt(index)
        parcel.writeLong(creatTime)
        parcel.writeString(qrtext)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR as Parcelable requires, so the platform can rebuild a Photo from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo = Photo(parcel)

        override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
    }
}
