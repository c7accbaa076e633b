package unnamed;

// Object wrapper over a byte
public final class ByteCodeHolder {
    public final byte code;

    public ByteCodeHolder(int code) {
        super();
        // The cast keeps only the low 8 bits, so 300 is stored as 44.
        this.code = (byte)code;
    }
}
