/*
 * Holds one wallpaper's fields, builds the details sheet rows from the fields that are set, and
 * writes and reads itself through a Parcel. writeToParcel and CREATOR's createFromParcel must keep
 * the same field order, which ends with favorite as an int.
 */
package dev.ralvirex.frames.data.models

import android.os.Parcel
import android.os.Parcelable
import elementskwgt.kustom.pack.R
import java.util.Locale

/**
 * One wallpaper of the pack's JSON: the fields are the JSON object's. [favorite] is not part of the
 * JSON; the view model sets it from the favourites store.
 */
data class Wallpaper(
    @JvmField val name: String,
    @JvmField val url: String,
    @JvmField val author: String? = null,
    @JvmField val thumbnail: String? = null,
    @JvmField val collections: String? = null,
    @JvmField val dimensions: String? = null,
    @JvmField val copyright: String? = null,
    @JvmField val downloadable: Boolean? = null,
    @JvmField val size: Long? = null,
) : Parcelable {
    /**
     * Declared in the body rather than the constructor, so equals, hashCode and copy ignore it; a
     * copy starts with favorite false.
     */
    @JvmField
    var favorite: Boolean = false

    /** The rows of the details sheet: a title resource and the value, for the fields that are set. */
    val details: List<Pair<Int, String>>
        get() = listOfNotNull(
            author?.takeIf { it.isNotBlank() }?.let { R.string.wallpaper_details_author to it },
            collections?.takeIf { it.isNotBlank() }?.let { R.string.wallpaper_details_collections to it },
            dimensions?.takeIf { it.isNotBlank() }?.let { R.string.wallpaper_details_dimensions to it },
            size?.takeIf { it > 0 }?.let { R.string.wallpaper_details_size to readableSize(it) },
            copyright?.takeIf { it.isNotBlank() }?.let { R.string.wallpaper_details_copyright to it },
        )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(url)
        dest.writeString(author)
        dest.writeString(thumbnail)
        dest.writeString(collections)
        dest.writeString(dimensions)
        dest.writeString(copyright)
        // writeValue tags each value with its type, so a null Boolean or Long survives the trip
        // and readValue restores it as null.
        dest.writeValue(downloadable)
        dest.writeValue(size)
        // favorite goes last as 1 or 0; createFromParcel reads it only after the object is
        // constructed.
        dest.writeInt(if (favorite) 1 else 0)
    }

    companion object {
        /**
         * Below 1 MiB the size shows in KB, otherwise in MB, with one decimal and a dot on every
         * locale: 1536 gives 1.5 KB, 3145728 gives 3.0 MB.
         */
        private fun readableSize(bytes: Long): String =
            if (bytes < 1024 * 1024) String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0)
            else String.format(Locale.ROOT, "%.1f MB", bytes / (1024.0 * 1024.0))

        @JvmField
        val CREATOR = object : Parcelable.Creator<Wallpaper> {
            // name and url read back as empty strings when null, since the constructor requires
            // non-null values for them.
            override fun createFromParcel(source: Parcel): Wallpaper = Wallpaper(
                source.readString().orEmpty(),
                source.readString().orEmpty(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readValue(Boolean::class.java.classLoader) as Boolean?,
                source.readValue(Long::class.java.classLoader) as Long?,
            ).apply { favorite = source.readInt() == 1 }

            override fun newArray(size: Int): Array<Wallpaper?> = arrayOfNulls(size)
        }
    }
}
