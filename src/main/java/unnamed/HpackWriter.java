package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * HPACK encoder. The dynamic table fills from the end toward index 0; nextEntryIndex is the next
 * free slot, so newer entries sit at lower indices.
 */
public final class HpackWriter {
    public final BufferSink out;
    public int maxTableSize;
    public int maxDynamicTableSize;
    public boolean sizeUpdatePending;
    public HeaderEntry[] dynamicTable;
    public int nextEntryIndex;
    public int dynamicTableCount;
    public int dynamicTableSize;

    /**
     * Removes the oldest entries (highest indices) until bytesToRecover is covered or the table is
     * empty. Survivors move toward the end of the array.
     */
    public final void evict(int bytesToRecover) {
        if (bytesToRecover <= 0) return;
        // Calculate how many entries we need to remove.
        int entriesToEvict = 0;
        for (int i = dynamicTable.length - 1; i >= nextEntryIndex && bytesToRecover > 0; i--) {
            bytesToRecover -= dynamicTable[i].hpackSize;
            dynamicTableSize -= dynamicTable[i].hpackSize;
            dynamicTableCount--;
            entriesToEvict++;
        }
        // Shift the elements.
        System.arraycopy(dynamicTable, nextEntryIndex + 1, dynamicTable,
                nextEntryIndex + 1 + entriesToEvict, dynamicTableCount);
        // Clear entries just evicted at the beginning of the table.
        Arrays.fill(dynamicTable, nextEntryIndex + 1, entriesToEvict + nextEntryIndex + 1, null);
        nextEntryIndex += entriesToEvict; // Point at the new first empty spot.
    }

    public final void insertEntry(HeaderEntry entry) {
        int delta = entry.hpackSize;
        // An entry larger than the whole table empties it and is not stored.
        if (delta > maxTableSize) {
            Arrays.fill(dynamicTable, 0, dynamicTable.length, null);
            nextEntryIndex = dynamicTable.length - 1;
            dynamicTableCount = 0;
            dynamicTableSize = 0;
            return;
        }
        // Evicts just enough that the current size plus the new entry fits in maxTableSize.
        evict((dynamicTableSize + delta) - maxTableSize);
        int size = dynamicTableCount + 1;
        HeaderEntry[] dst = dynamicTable;
        // Doubles the array and copies old entries into its upper half. For example, length 8
        // becomes 16 with entries at 8..15 and the next free slot at 7.
        if (size > dst.length) {
            HeaderEntry[] dst2 = new HeaderEntry[(dst.length * 2)];
            System.arraycopy(dst, 0, dst2, dst.length, dst.length);
            nextEntryIndex = dynamicTable.length - 1;
            this.dynamicTable = dst2;
            dst = dst2;
        }
        dst[nextEntryIndex--] = entry;
        this.dynamicTableCount++;
        this.dynamicTableSize += delta;
    }

    /**
     * Writes {@code data} as an HPACK string, preferring either Huffman encoded or non-Huffman
     * encoded, whichever is smaller.
     *
     * @param data the data to write.
     */
    public final void writeString(ByteString data) {
        long huffmanBytes = 0L;
        for (int i = 0, size = data.size(); i < size; i++) {
            int b = data.getByte(i) & 0xff;
            huffmanBytes += HuffmanCodes.CODE_LENGTHS[b];
        }
        // Rounds bits up to whole bytes, e.g. 13 bits gives (13 + 7) >> 3 = 2.
        huffmanBytes = (huffmanBytes + 7) >> 3;
        // Huffman is used only when strictly shorter; a tie writes raw bytes.
        if ((int) huffmanBytes < data.size()) {
            // Huffman encode
            BufferSink huffmanBuffer = new BufferSink();
            long accumulator = 0L;
            int accumulatorBitCount = 0;
            for (int i = 0, size = data.size(); i < size; i++) {
                int symbol = data.getByte(i) & 0xff;
                int code = HuffmanCodes.CODES[symbol];
                byte codeBitCount = HuffmanCodes.CODE_LENGTHS[symbol];
                accumulator = accumulator << codeBitCount | code;
                accumulatorBitCount += codeBitCount;
                // Whole bytes are written as soon as 8 bits are pending, so at most 7 bits stay in
                // the accumulator between symbols.
                while (accumulatorBitCount >= 8) {
                    accumulatorBitCount -= 8;
                    huffmanBuffer.writeByte((int) (accumulator >> accumulatorBitCount));
                }
            }
            // Pad the last byte with ones.
            if (accumulatorBitCount > 0) {
                // Pads with 1 bits. For example, 3 leftover bits are shifted left by 5 and ORed
                // with 255 >>> 3 = 0x1F.
                huffmanBuffer.writeByte((int) (accumulator << 8 - accumulatorBitCount | 255L >>> accumulatorBitCount));
            }
            ByteString huffman = huffmanBuffer.readByteString(huffmanBuffer.size);
            writeInteger(huffman.size(), 127, 0x80);
            out.write(huffman);
        } else {
            // Non-Huffman encode
            writeInteger(data.size(), 127, 0);
            out.write(data);
        }
    }

    public final void writeHeaders(ArrayList headerBlock) {
        // If a smaller limit was set since the last block, it is sent first, then the current one.
        // The peer evicts down before it sees the final size.
        if (sizeUpdatePending) {
            if (maxDynamicTableSize < maxTableSize) {
                writeInteger(maxDynamicTableSize, 31, 0x20);
            }
            sizeUpdatePending = false;
            maxDynamicTableSize = Integer.MAX_VALUE;
            writeInteger(maxTableSize, 31, 0x20);
        }

        for (int i = 0, size = headerBlock.size(); i < size; i++) {
            HeaderEntry header = (HeaderEntry) headerBlock.get(i);
            ByteString name = header.name.toAsciiLowercase();
            ByteString value = header.value;
            int headerIndex = -1;
            int headerNameIndex = -1;

            // Read from static index
            Integer staticIndex = (Integer) StaticHeaderTable.NAME_INDEX.get(name);
            if (staticIndex != null) {
                headerNameIndex = staticIndex.intValue() + 1;
                // Only static indices 2..7 have values worth comparing. The entry at the name
                // index and the one after it are both checked.
                if (2 <= headerNameIndex && headerNameIndex < 8) {
                    // Only search a subset of the static header table. Most entries have an empty
                    // value, so we can save work by skipping those.
                    if (Utils.areEqual(StaticHeaderTable.ENTRIES[headerNameIndex - 1].value, value)) {
                        headerIndex = headerNameIndex;
                    } else if (Utils.areEqual(StaticHeaderTable.ENTRIES[headerNameIndex].value, value)) {
                        headerIndex = headerNameIndex + 1;
                    }
                }
            }
            if (headerIndex == -1) {
                // Didn't find an exact match, so search the dynamic table.
                for (int j = this.nextEntryIndex + 1, length = this.dynamicTable.length; j < length; j++) {
                    if (Utils.areEqual(this.dynamicTable[j].name, name)) {
                        if (Utils.areEqual(dynamicTable[j].value,
                                value)) {
                            // j - nextEntryIndex is 1 for the newest entry, so dynamic indices
                            // start right after the static table.
                            headerIndex = j - this.nextEntryIndex + StaticHeaderTable.ENTRIES.length;
                            break;
                        } else if (headerNameIndex == -1) {
                            headerNameIndex = j - this.nextEntryIndex + StaticHeaderTable.ENTRIES.length;
                        }
                    }
                }
            }

            if (headerIndex != -1) {
                // Indexed Header Field.
                writeInteger(headerIndex, 127, 0x80);
            } else if (headerNameIndex == -1) {
                // Literal Header Field with Incremental Indexing - New Name.
                out.writeByte(0x40);
                writeString(name);
                writeString(value);
                insertEntry(header);
            } else if (name.rangeEquals(0, HeaderEntry.RESPONSE_STATUS, HeaderEntry.RESPONSE_STATUS.size())
                    && !Utils.areEqual(HeaderEntry.TARGET_AUTHORITY, name)) {
                // Literal Header Field without Indexing - Indexed Name.
                writeInteger(headerNameIndex, 15, 0);
                writeString(value);
            } else {
                // Literal Header Field with Incremental Indexing - Indexed Name.
                writeInteger(headerNameIndex, 63, 0x40);
                writeString(value);
                insertEntry(header);
            }
        }
    }

    /**
     * Write an HPACK integer with a 0 bit prefix.
     *
     * @param bits           an accumulator for the high order bits of the first byte. The HPACK
     *                       prefix length ({@code N}) is always in the range {1..8}. So the bits preceding
     *                       the HPACK prefix length are in {@code [0..[8-N]]}.
     * @param prefixMask     A byte with HPACK prefix bits starting in position {@code N+1} like
     *                       {@code 00011111}, {@code 00111111} or {@code 11111111}.
     */
    public final void writeInteger(int value, int prefixMask, int bits) {
        // For example, 1337 with prefix 31 writes 31, then 1306 as 0x9A 0x0A; 10 fits in one byte.
        if (value < prefixMask) {
            out.writeByte(bits | value); // Fits in the first byte.
            return;
        }

        out.writeByte(bits | prefixMask);
        value -= prefixMask;
        while (value >= 0x80) {
            out.writeByte(value & 0x7f | 0x80);
            value >>>= 7;
        }
        out.writeByte(value);
    }

    public HpackWriter(BufferSink out) {
        this.out = out;
        maxDynamicTableSize = Integer.MAX_VALUE;
        // HPACK's initial table size of 4096 bytes. The array starts at 8 slots and doubles when
        // full.
        maxTableSize = 4 * 1024;
        dynamicTable = new HeaderEntry[8];
        nextEntryIndex = dynamicTable.length - 1;
    }

}
