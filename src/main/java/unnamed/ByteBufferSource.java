/*
 * Adapts a ByteBuffer to an okio Source. The constructor takes a slice, so reads start at offset 0
 * of the caller's remaining bytes. Each read copies at most byteCount bytes into the sink by
 * narrowing the slice's limit. The slice's position is the only state kept between reads.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferSource implements okio.Source{
 public final ByteBuffer slice;
    public final int size;

    public ByteBufferSource(ByteBuffer byteBuffer) {
        ByteBuffer slice = byteBuffer.slice();
        this.slice = slice;
        this.size = slice.capacity();
    }

    @Override
    public final okio.Timeout timeout() {
        return okio.Timeout.NONE;
    }

    @Override
    public final void close() {
        // No-op.
    }

    @Override
    public final long read(okio.Buffer sink, long byteCount) throws java.io.IOException {
        ByteBuffer buffer = slice;
        int currentPosition = buffer.position();
        int capacity = size;

        boolean isEndOfBuffer = currentPosition == capacity;
        if (isEndOfBuffer) {
            return -1;
        }

        int targetPosition = (int) (buffer.position() + byteCount);
        // Clamping to the capacity caps a read at the end of the slice. For example, a request for
        // 100 bytes at position 90 of a 120-byte slice sets the limit to 120, so 30 bytes are
        // written.
        int limit = targetPosition <= capacity ? targetPosition : capacity;

        ((Buffer) buffer).limit(limit);
        return sink.write(buffer);
    }
}
