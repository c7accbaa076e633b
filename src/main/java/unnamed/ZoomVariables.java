/*
 * Mutable holder for a zoom state: scale, focus point and ImageView scale type. equals compares
 * the floats with Float.compare, so NaN equals NaN and 0.0 differs from -0.0, and it compares
 * scale types by identity. hashCode combines the same four fields with a multiplier of 31, using 0
 * for a null scale type, so equal objects hash alike.
 */
package unnamed;

import android.widget.ImageView;

public final class ZoomVariables {
    /**
     * The fields are public and mutable, so an instance's hash changes whenever one of them is
     * set.
     */
    public float scale;
    public float focusX;
    public float focusY;
    public ImageView.ScaleType scaleType;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;

        if (!(obj instanceof ZoomVariables))
            return false;

        ZoomVariables other = (ZoomVariables)obj;
        if (Float.compare(this.scale, other.scale) != 0)
            return false;

        if (Float.compare(this.focusX, other.focusX) != 0)
            return false;

        if (Float.compare(this.focusY, other.focusY) != 0)
            return false;

        return this.scaleType == other.scaleType;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(this.scale) * 31;
        result = (Float.hashCode(this.focusX) + result) * 31;
        result = (Float.hashCode(this.focusY) + result) * 31;
        ImageView.ScaleType scaleType = this.scaleType;

        int scaleTypeHash;
        if (scaleType == null)
            scaleTypeHash = 0;
       else
            scaleTypeHash = scaleType.hashCode();

        return result + scaleTypeHash;
    }

    @Override
    public final String toString() {
        return "ZoomVariables(scale=" + this.scale + ", focusX=" + this.focusX + ", focusY=" + this.focusY + ", scaleType=" + this.scaleType + ')';
    }
}
