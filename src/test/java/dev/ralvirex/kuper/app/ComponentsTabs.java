/*
 * Test helper that launches MainActivity, switches it to a components tab and waits on the main
 * looper until that tab's list exists and, when asked, has items. The static helpers read a tab's
 * rows by binding each adapter position into a fresh holder, scroll a card into view, settle
 * posted work and build intent filters for fake activities. open must come first; widgets and
 * favorites then reuse the same activity.
 */
package dev.ralvirex.kuper.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import elementskwgt.kustom.pack.R;

import org.robolectric.Robolectric;

/** The widgets tab and the favourites tab as MainActivity shows them, on its bottom bar. */
final class ComponentsTabs {
    final MainActivity activity;

    private ComponentsTabs() {
        // Granted, so the launch asks for no permission (some tests check every started activity).
        shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = MainActivityTest.launch();
    }

    /** The widgets tab, selected and loaded. */
    ComponentsGalleryFragment widgets() {
        return tab(R.id.widgets, true);
    }

    /** The favourites tab, selected. */
    ComponentsGalleryFragment favorites() {
        return tab(R.id.favorites, false);
    }

    private ComponentsGalleryFragment tab(int id, boolean loaded) {
        // Reselecting the tab already shown is skipped; the wait below still confirms its
        // fragment.
        if (activity.currentTabId != id) {
            activity.getBottomNavigation().setSelectedItemId(id);
        }
        // A nonzero item count is required only for the widgets tab, since favourites may be
        // empty, so that tab waits just for its list.
        await(() -> activity.currentFragment instanceof ComponentsGalleryFragment && ((ComponentsGalleryFragment) activity.currentFragment).recyclerView != null
                && (!loaded || ((ComponentsGalleryFragment) activity.currentFragment).recyclerView.getAdapter().getItemCount() > 0));
        return (ComponentsGalleryFragment) activity.currentFragment;
    }

    /**
     * The view models' default factory keeps the first Application it saw in a static field; each
     * test has its own, so the field is cleared (one Application a process outside tests).
     */
    static void forgetEarlierApplication() {
        try {
            // Reflection on a private static field of the lifecycle library; if the field is
            // missing, the test fails with AssertionError.
            Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static ComponentsTabs open() {
        return new ComponentsTabs();
    }

    static void await(BooleanSupplier done) {
        // Up to 500 rounds of a 10 ms real sleep plus 20 ms of looper time, so loads on other
        // threads get wall time while main-thread callbacks run. That is about 5 s real and 10 s
        // of looper time before timing out.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** What the tab lists, top to bottom: separator titles and component names. */
    static List<String> labels(ComponentsGalleryFragment tab) {
        RecyclerView list = tab.recyclerView;
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Binding each position into a new holder reads rows that are off screen too, without
            // waiting for layout.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.separator_title);
            // Separator rows have a separator_title; any other row is read from its name view.
            labels.add((title != null ? title : (TextView) holder.itemView.findViewById(R.id.name)).getText().toString());
        }
        return labels;
    }

    /** The card the tab shows at an adapter position, scrolled into view. */
    static View card(ComponentsGalleryFragment tab, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the
        // scroll and settle come first.
        tab.recyclerView.scrollToPosition(position);
        settle();
        return tab.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static IntentFilter filter(String action, String category, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(category);
        // A null scheme leaves the filter matching intents without data, as a launcher MAIN intent
        // is.
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        return filter;
    }
}
