/*
 * Value holder for an image-load outcome: the image, whether it was sampled, its data source and
 * an optional disk cache key. It has field-based equality, a matching hash and a readable
 * toString.
 */
package unnamed;

import java.util.Objects;

import coil3.Image;
import coil3.decode.DataSource;

public final class ExecuteResult {
    public final Image image;
    public final boolean isSampled;
    public final DataSource dataSource;
    public final String diskCacheKey;

    public ExecuteResult(Image image, boolean isSampled,
                         DataSource dataSource,
                         String diskCacheKey) {
        this.image = image;
        this.isSampled = isSampled;
        this.dataSource = dataSource;
        this.diskCacheKey = diskCacheKey;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference returns true at once, without touching any field.
        if (this != other) {
            if (other instanceof ExecuteResult) {
                ExecuteResult that = (ExecuteResult) other;
                // image must be non-null. dataSource is compared by identity, and diskCacheKey
                // through Objects.equals.
                if (this.image.equals(that.image) && this.isSampled ==
                        that.isSampled && this.dataSource ==
                        that.dataSource && Objects.equals(this.diskCacheKey,
                        that.diskCacheKey)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // image and dataSource are dereferenced directly, so both must be non-null; only
        // diskCacheKey may be null, and then it contributes 0.
        int result = this.image.hashCode();
        // The fields are folded with multiplier 31: with an image hash of 1, isSampled true (1231)
        // and a dataSource hash of 0, this gives (31 + 1231) * 31 = 39122, and the result is 39122
        // * 31 plus the key hash.
        int hash = (result * 31 + Boolean.hashCode(this.isSampled)) * 31 +
                this.dataSource.hashCode();
        int keyHash;
        if (this.diskCacheKey == null) {
            keyHash = 0;
        } else {
            keyHash = this.diskCacheKey.hashCode();
        }
        return hash * 31 + keyHash;
    }

    @Override
    public final String toString() {
        return "ExecuteResult(image=" + this.image + ", isSampled=" +
                this.isSampled + ", dataSource=" + this.dataSource +
                ", diskCacheKey=" + this.diskCacheKey + ')';
    }
}
