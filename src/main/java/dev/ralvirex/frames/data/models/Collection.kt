/*
 * Lets a named list of wallpapers travel in a Parcel: writeToParcel writes the name, then each
 * Wallpaper through its own writeToParcel, and CREATOR reads them back in that same order.
 */
package dev.ralvirex.frames.data.models

import android.os.Parcel
import android.os.Parcelable

/** A named group of wallpapers, built from the wallpapers' "collections" field. */
data class Collection(
    @JvmField val name: String,
    @JvmField val items: List<Wallpaper> = emptyList(),
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeTypedList(items)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Collection> {
            override fun createFromParcel(source: Parcel): Collection =
                Collection(source.readString().orEmpty(), source.createTypedArrayList(Wallpaper.CREATOR).orEmpty())

            override fun newArray(size: Int): Array<Collection?> = arrayOfNulls(size)
        }
    }
}
