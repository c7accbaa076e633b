/*
 * Holds a title and an untyped ArrayList of items in final fields; the list object itself can
 * still change.
 */
package unnamed;

import java.util.ArrayList;

/** The changelog read from res/xml/changelog.xml: the last version's title and every item. */
public final class ChangelogData {
    public final String title;
    public final ArrayList items;

    public ChangelogData(String title, ArrayList items) {
        this.title = title;
        this.items = items;
    }
}
