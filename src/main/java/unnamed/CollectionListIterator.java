/*
 * Bidirectional, fail-fast list iterator over either a SubList (id 0) or a BackingArrayList (id
 * 1), where each operation branches on id and casts the shared list field. The cursor sits between
 * elements. next and previous move it and record the touched index in lastReturned, and remove and
 * set act on that index. next, previous, add, remove and set first compare the list's modification
 * count to expectedModCount. The iterator's own add and remove refresh expectedModCount, so only
 * changes made elsewhere raise ConcurrentModificationException.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class CollectionListIterator implements ListIterator, ListIteratorBase {
    /**
     * 0 when built over a SubList and 1 over a BackingArrayList; every method picks its cast and
     * array access from it.
     */
    public final byte id;
    /**
     * Index of the element next() would return; previous() returns the one at cursor - 1.
     */
    public int cursor;
    public final MutableList list;
    /**
     * Modification count last observed; it differs from the list's current count only after a
     * change not made through this iterator.
     */
    public int expectedModCount;
    /**
     * Index last returned by next or previous, or -1 after construction, add or remove, which
     * blocks remove and set until the next move.
     */
    public int lastReturned;

    /**
     * The start index becomes the cursor without a range check, so next() throws
     * NoSuchElementException if it is at or past the size.
     */
    public CollectionListIterator(SubList list, int i) {
        this.id = (byte) 0;
        this.list = list;
        this.expectedModCount = SubList.getModCount(list);
        this.cursor = i;
        this.lastReturned = -1;
    }

    @Override
    public final void add(Object obj) {
        byte b = this.id;
        MutableList mutableList = this.list;
        switch (b) {
            case 0:
                checkSubListModCount();
                SubList subList = (SubList) mutableList;
                // Inserts at the cursor and steps past it: with cursor 3 the element lands at
                // index 3 and the cursor becomes 4, so previous() would return it and next() the
                // element that followed.
                int i = this.cursor;
                this.cursor = i + 1;
                subList.add(i, obj);
                this.lastReturned = -1;
                // Re-read after the insert so this iterator's own change does not trip the next
                // check.
                this.expectedModCount = SubList.getModCount(subList);
                return;
            default:
                checkListModCount();
                BackingArrayList backingArrayList = (BackingArrayList) mutableList;
                int i2 = this.cursor;
                this.cursor = i2 + 1;
                backingArrayList.add(i2, obj);
                this.lastReturned = -1;
                this.expectedModCount = BackingArrayList.getModCount(backingArrayList);
                return;
        }
    }

    public final void checkListModCount() {
        if (BackingArrayList.getModCount((BackingArrayList) this.list) != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    public final void checkSubListModCount() {
        // In sublist mode the count compared is the one held by the sublist's root list, not by
        // the sublist.
        if (BackingArrayList.getModCount(((SubList) this.list).root) != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final boolean hasNext() {
        byte b = this.id;
        MutableList mutableList = this.list;
        switch (b) {
            case 0:
                boolean z = this.cursor < ((SubList) mutableList).size;
                return z;
            default:
                boolean z2 = this.cursor < ((BackingArrayList) mutableList).size;
                return z2;
        }
    }

    @Override
    public final boolean hasPrevious() {
        byte b = this.id;
        // Both modes answer the same way, since only the cursor is involved.
        boolean z = this.cursor > 0;
        switch (b) {
            case 0:
                return z;
            default:
                return z;
        }
    }

    @Override
    public final Object next() {
        byte b = this.id;
        MutableList mutableList = this.list;
        switch (b) {
            case 0:
                checkSubListModCount();
                int i = this.cursor;
                SubList subList = (SubList) mutableList;
                if (i < subList.size) {
                    this.cursor = i + 1;
                    this.lastReturned = i;
                    // Sublist elements are read straight from the array at offset + i; for
                    // example, offset 5 and i 2 read array[7].
                    Object[] objArr = subList.array;
                    int i2 = subList.offset;
                    return objArr[i2 + i];
                }
                throw new NoSuchElementException();
            default:
                checkListModCount();
                int i3 = this.cursor;
                BackingArrayList backingArrayList = (BackingArrayList) mutableList;
                if (i3 < backingArrayList.size) {
                    this.cursor = i3 + 1;
                    this.lastReturned = i3;
                    return backingArrayList.array[i3];
                }
                throw new NoSuchElementException();
        }
    }

    @Override
    public final int nextIndex() {
        byte b = this.id;
        int i = this.cursor;
        switch (b) {
            case 0:
                return i;
            default:
                return i;
        }
    }

    @Override
    public final Object previous() {
        byte b = this.id;
        MutableList mutableList = this.list;
        switch (b) {
            case 0:
                checkSubListModCount();
                int i = this.cursor;
                // The cursor moves back first, so the returned element sits at the new cursor and
                // a following next() returns it again.
                if (i > 0) {
                    int i2 = i - 1;
                    this.cursor = i2;
                    this.lastReturned = i2;
                    SubList subList = (SubList) mutableList;
                    Object[] objArr = subList.array;
                    int i3 = subList.offset;
                    return objArr[i3 + i2];
                }
                throw new NoSuchElementException();
            default:
                checkListModCount();
                int i4 = this.cursor;
                if (i4 > 0) {
                    int i5 = i4 - 1;
                    this.cursor = i5;
                    this.lastReturned = i5;
                    return ((BackingArrayList) mutableList).array[i5];
                }
                throw new NoSuchElementException();
        }
    }

    @Override
    public final int previousIndex() {
        byte b = this.id;
        int i = this.cursor;
        switch (b) {
            case 0:
                return i - 1;
            default:
                return i - 1;
        }
    }

    @Override
    public final void remove() {
        byte b = this.id;
        MutableList mutableList = this.list;
        switch (b) {
            case 0:
                SubList subList = (SubList) mutableList;
                checkSubListModCount();
                int i = this.lastReturned;
                if (i != -1) {
                    subList.removeAt(i);
                    // The cursor moves to the removed index. After next() returned index 4 (cursor
                    // 5), removal leaves cursor 4, so next() yields the element that shifted into
                    // index 4. After previous(), the cursor already equals that index.
                    this.cursor = this.lastReturned;
                    this.lastReturned = -1;
                    this.expectedModCount = SubList.getModCount(subList);
                    return;
                }
                // Reached when no next or previous happened since construction or since the last
                // add or remove; the failure is reported through Preconditions.checkState.
                Preconditions.checkState("Call next() or previous() before removing element from the iterator.");
                return;
            default:
                BackingArrayList backingArrayList = (BackingArrayList) mutableList;
                checkListModCount();
                int i2 = this.lastReturned;
                if (i2 != -1) {
                    backingArrayList.removeAt(i2);
                    this.cursor = this.lastReturned;
                    this.lastReturned = -1;
                    this.expectedModCount = BackingArrayList.getModCount(backingArrayList);
                    return;
                }
                Preconditions.checkState("Call next() or previous() before removing element from the iterator.");
                return;
        }
    }

    @Override
    public final void set(Object obj) {
        byte b = this.id;
        MutableList mutableList = this.list;
        switch (b) {
            case 0:
                checkSubListModCount();
                int i = this.lastReturned;
                // Replacing leaves cursor and lastReturned unchanged, so repeated set calls keep
                // writing the same index.
                if (i != -1) {
                    ((SubList) mutableList).set(i, obj);
                    return;
                }
                Preconditions.checkState("Call next() or previous() before replacing element from the iterator.");
                return;
            default:
                checkListModCount();
                int i2 = this.lastReturned;
                if (i2 != -1) {
                    ((BackingArrayList) mutableList).set(i2, obj);
                    return;
                }
                Preconditions.checkState("Call next() or previous() before replacing element from the iterator.");
                return;
        }
    }

    /**
     * Whole-list mode; the start index is taken as is, as in the sublist constructor.
     */
    public CollectionListIterator(BackingArrayList backingArrayList, int i) {
        this.id = (byte) 1;
        this.list = backingArrayList;
        this.expectedModCount = BackingArrayList.getModCount(backingArrayList);
        this.cursor = i;
        this.lastReturned = -1;
    }
}
