package unnamed;

import okio.ByteString;

/**
 * Standard base64 alphabet; the byte at index i encodes the 6-bit value i.
 */
public abstract class Base64Tables {

    /**
     * The standard base64 alphabet as bytes.
     */
    public static final byte[] STANDARD_ALPHABET =
            ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray();

    static {
        // The URL-safe alphabet is encoded but not kept.
        ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
