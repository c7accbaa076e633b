package unnamed;

/**
 * Each holder gets its own fresh stream buffer.
 */
public final class ImageRequestHolder {

    public final Settings source;
    public final StreamBuffer buffer;
    public ImageRequestHolder(Settings source) {
        this.source = source;
        buffer = new StreamBuffer((byte) 4);
    }
}
