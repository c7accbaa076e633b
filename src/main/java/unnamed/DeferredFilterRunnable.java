/*
 * Re-sanitizes a TextView's whole text on the view's own thread, but only while a given filter is
 * still installed on that view. schedule posts this runnable to the view's handler. When run finds
 * both referents alive, it checks by identity that the filter is still among the view's filters.
 * It then passes the full text through TextSanitizer and, if a new object comes back, swaps it in
 * and restores the selection.
 */
package unnamed;

import android.os.Handler;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class DeferredFilterRunnable extends RunnableTask implements
                                        Runnable {
    /**
     * Both references are weak, so a pending post does not keep the view or filter alive; once
     * either is cleared, run does nothing.
     */
    public final WeakReference viewRef;
    public final WeakReference filterRef;

    @Override
    public final void schedule() {
        // If the view is gone, or getHandler returns null because it is not attached, nothing is
        // posted and the task is dropped.
        final TextView tv = (TextView) this.viewRef.get();
        if (tv != null) {
            final Handler handler = tv.getHandler();
            if (handler != null) {
                handler.post(this);
            }
        }
    }

    @Override
    public final void run() {
        final TextView tv = (TextView) this.viewRef.get();
        final InputFilter targetFilter = (InputFilter) this.filterRef.get();
        if (targetFilter == null || tv == null) {
            return;
        }
        final InputFilter targetFilter2 = targetFilter;
        final TextView tv2 = tv;
        // The match is by identity, so the filter must still be the exact installed instance; if
        // it was removed meanwhile the loop finds nothing and the method ends.
        final InputFilter[] filters = tv2.getFilters();
        if (filters != null) {
            for (int i = 0; i < filters.length; ++i) {
                if (filters[i] == targetFilter2) {
                    // A matching filter on a detached view still ends the method, just without
                    // sanitizing.
                    if (tv2.isAttachedToWindow()) {
                        final CharSequence original = tv2.getText();
                        final TextSanitizer sanitizer =
                            TextSanitizer.getInstance();
                        // A null text counts as length 0, so the sanitizer always gets a valid
                        // range.
                        int length;
                        if (original == null) {
                            length = 0;
                        } else {
                            length = original.length();
                        }
                        final CharSequence sanitized =
                            sanitizer.sanitize(original, 0, length);
                        // The sanitizer signals no change by returning the same object, which
                        // skips setText entirely.
                        if (original != sanitized) {
                            // Offsets are read from the sanitized text before setText replaces the
                            // content; a negative value means that end has no selection.
                            final int selStart =
                                Selection.getSelectionStart(sanitized);
                            final int selEnd =
                                Selection.getSelectionEnd(sanitized);
                            tv2.setText(sanitized);
                            // With both offsets valid the range is restored; with only one, the
                            // cursor collapses there, e.g. selStart 3 and selEnd -1 gives a cursor
                            // at 3; with neither, nothing is set.
                            if (sanitized instanceof Spannable) {
                                final Spannable spannable =
                                    (Spannable) sanitized;
                                if (selStart >= 0) {
                                    if (selEnd >= 0) {
                                        Selection.setSelection(
                                            spannable, selStart, selEnd);
                                    } else {
                                        Selection.setSelection(
                                            spannable, selStart);
                                    }
                                } else if (selEnd >= 0) {
                                    Selection.setSelection(spannable, selEnd);
                                }
                            }
                        }
                    }
                    // Stops after the first match, whether or not the view was attached.
                    return;
                }
            }
        }
    }

    public DeferredFilterRunnable(final TextView textView,
                                  final InputFilterHolder filterHolder) {
        this.viewRef =
            new WeakReference((TextView) textView);
        this.filterRef =
            new WeakReference((InputFilterHolder) filterHolder);
    }
}
