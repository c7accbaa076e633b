/*
 * Bundles a scroll position with the tab id, a reference to the view and the search query into one
 * value whose fields are all final and set by the constructor.
 */
package unnamed;

import java.lang.ref.Reference;

/** A restored scroll position with the tab, list and query it belongs to. */
public final class ScrollSnapshot {
    public final int tabId;
    public final Reference viewRef;
    public final String query;
    public final ScrollPosition position;

    public ScrollSnapshot(int tabId, Reference viewRef, String query, ScrollPosition position) {
        this.tabId = tabId;
        this.viewRef = viewRef;
        this.query = query;
        this.position = position;
    }
}
