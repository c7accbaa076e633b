/*
 * Splits a CharSequence into lines on "\n", "\r" or "\r\n" and yields each line as a String
 * without its terminator. hasNext scans ahead once and caches the line end and terminator length,
 * and next consumes that cache.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LineSplitIterator implements Iterator {

    public final CharSequence text;
    /**
     * 0 means the next line is not scanned yet, 1 means a scanned line is waiting, and 2 means
     * iteration has ended.
     */
    public byte state;
    public int lineEnd;
    public int lineBreakLength;
    public int lineStart;

    public LineSplitIterator(CharSequence sequence) {
        this.text = sequence;
    }

    @Override
    public final boolean hasNext() {
        int currentState = this.state;
        if (currentState != 0) {

            return currentState == 1;
        }

        int breakLength = this.lineBreakLength;

        // A negative length is left behind by a last line that ran to the end of the text.
        if (breakLength < 0) {
            this.state = 2;
            return false;
        }

        int delimiter = 2;
        int textLength = this.text.length();
        int lineEndIndex = textLength;
        int currentIndex = this.lineStart;

        while (true) {

            if (currentIndex >= textLength) {
                // -1 marks a final line with no terminator; that line is still returned once.
                delimiter = -1;
                break;
            }

            char ch = this.text.charAt(currentIndex);

            if (ch != '\n' && ch != '\r') {
                currentIndex++;
                continue;
            }

            // A lone '\n' or '\r' is one character; "\r\n" is two
            if (ch != '\r' || currentIndex + 1 >= textLength || this.text.charAt(currentIndex + 1) != '\n') {
                delimiter = 1;
            }

            lineEndIndex = currentIndex;
            break;
        }

        this.state = 1;
        this.lineBreakLength = delimiter;
        this.lineEnd = lineEndIndex;

        return true;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }

        this.state = 0;

        int start = this.lineStart;
        int end = this.lineEnd;

        String line = this.text.subSequence(start, end).toString();

        // For "a\r\nb" the first call returns "a" and moves lineStart to 3, then "b" follows.
        // Empty text yields one empty line, and "a\n" yields "a" then "".
        this.lineStart = end + this.lineBreakLength;

        return line;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
