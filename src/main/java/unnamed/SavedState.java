/*
 * Extends the base saved state with one boolean. It is written after the base fields as an int, 1
 * for true and 0 for false, and read back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState extends SavedStateBase {
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator((byte) 3);

    public boolean flag;

    public SavedState(Parcel parcel, ClassLoader loader) {
        super(parcel, loader);
        ClassLoader classLoader = loader == null ? SavedState.class.getClassLoader() : loader;
        // Any stored value other than 1 reads back as false.
        this.flag = parcel.readInt() == 1;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.flag ? 1 : 0);
    }

    public SavedState(Parcelable parcelable) {
        super(parcelable);
    }
}
