/*
 * Single-value encoder context that forwards one string or boolean to the registry, together with
 * the current valueEncoder handle and nullable flag. Once valueEncoded is set, any further encode
 * throws EncodingException. Within this class the flag is cleared only by the constructor.
 */
package unnamed;

import java.io.IOException;

public final class ValueEncoderContext implements ValueEncoder {

    /**
     * The handle and nullable flag are read at each encode call, so they must be set before
     * encoding.
     */
    public EncoderHandle valueEncoder;
    public boolean valueEncoded;
    public boolean nullable;
    public final ValueEncoderRegistry encoder;

    public ValueEncoderContext(final ValueEncoderRegistry encoder) {
        this.valueEncoded = false;
        this.nullable = false;
        this.encoder = encoder;
    }

    @Override
    public final ValueEncoder encodeString(final String value)
            throws IOException {
        if (this.valueEncoded) {
            throw new EncodingException(
                "Cannot encode a second value in the ValueEncoderContext");
        }
        // The flag is set before the registry call, so the context counts as used even if encoding
        // then throws.
        this.valueEncoded = true;
        final ValueEncoderRegistry encoder2 = this.encoder;
        final EncoderHandle valueEncoder = this.valueEncoder;
        final boolean nullable = this.nullable;
        encoder2.encodeValue(valueEncoder, value, nullable);
        return this;
    }

    @Override
    public final ValueEncoder encodeBoolean(final boolean value)
            throws IOException {
        final boolean v = value;
        if (this.valueEncoded) {
            throw new EncodingException(
                "Cannot encode a second value in the ValueEncoderContext");
        }
        this.valueEncoded = true;
        final ValueEncoderRegistry encoder2 = this.encoder;
        final EncoderHandle valueEncoder = this.valueEncoder;
        final boolean nullable = this.nullable;
        // Booleans are sent as ints: true as 1, false as 0.
        encoder2.encodeInt(valueEncoder, v ? 1 : 0, nullable);
        return this;
    }
}
