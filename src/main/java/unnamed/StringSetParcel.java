/*
 * Parcelable state holding a set of strings. It writes the base state, then the element count,
 * then the strings as an array, and the Parcel constructor reads them back in that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashSet;

public final class StringSetParcel extends ParcelStateBase {

    public static final Parcelable.Creator<StringSetParcel> CREATOR =
            new ParcelCreator((byte) 13);

    public HashSet items;

    public StringSetParcel(Parcel in) {
        super(in, 0);
        int count = in.readInt();
        items = new HashSet<>();
        // The array is sized from the count written just before it, because readStringArray fills
        // an array of the given length.
        String[] list = new String[count];
        in.readStringArray(list);
        Collections.addAll(items, list);
    }

    public StringSetParcel() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(items.size());
        HashSet items = this.items;
        dest.writeStringArray((String[]) items.toArray(new String[items.size()]));
    }
}
