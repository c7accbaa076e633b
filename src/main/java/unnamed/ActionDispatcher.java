/*
 * Acts as a Kotlin callback whose work depends on kind, and only kind 11 is implemented. For that
 * kind, a non-empty list is handed to the required-apps fragment and its list view is taken out of
 * its loading, searching and first-run states. An empty list instead drops the setup entry from
 * the bottom navigation and moves away from the setup tab if it is the current one.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import com.google.android.material.navigation.NavigationBarView;

import dev.ralvirex.kuper.app.MainActivity;

import elementskwgt.kustom.pack.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One callback whose behaviour is picked by kind; target must have the type that kind casts it to,
 * or invoke throws ClassCastException. Kind 11 receives the main screen's required apps.
 */
public final class ActionDispatcher implements Function1<Object, Object> {

    public final byte kind;
    public final Object target;

    public ActionDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object apps) {
        // Any kind other than 11 is accepted by the constructor but fails here with
        // IllegalArgumentException.
        switch (this.kind) {
            case 11:
                {
                    final MainActivity activity = (MainActivity) this.target;
                    final ArrayList list = (ArrayList) apps;
                    if (!list.isEmpty()) {
                        // The items are submitted before the view flags are cleared, and they are
                        // submitted even when the fragment has no recycler view yet.
                        final StatefulRecyclerFragment requiredAppsFragment =
                                (RequiredAppsFragment) activity.requiredAppsFragmentLazy.getValue();
                        StatefulRecyclerFragment.submitItems(requiredAppsFragment, list);
                        final StatefulRecyclerView recyclerView = requiredAppsFragment.recyclerView;
                        if (recyclerView != null) {
                            recyclerView.setAllowFirstRunCheck(false);
                            recyclerView.setSearching(false);
                            recyclerView.setLoading(false);
                        }
                    } else {
                        final NavigationBarView navigationBarView = activity.getBottomNavigation();
                        if (navigationBarView != null) {
                            // Any exception from removing the menu item is swallowed, so the tab
                            // handling below still runs.
                            try {
                                navigationBarView.getMenu().removeItem(R.id.setup);
                            } catch (Exception ignored) {
                            }
                        }
                        // If the removed setup tab is still the current one, widgets is selected,
                        // and SetupAction kind 2 is posted on the main looper 150 ms later.
                        if (activity.currentTabId == R.id.setup) {
                            final NavigationBarView bottomNavigation = activity.getBottomNavigation();
                            if (bottomNavigation != null) {
                                bottomNavigation.setSelectedItemId(R.id.widgets);
                            }
                            new Handler(Looper.getMainLooper()).postDelayed(new SetupAction(activity, (byte) 2), 150L);
                        }
                        // This re-selects whatever value currentTabId holds after the steps above.
                        activity.selectTab(activity.currentTabId);
                    }
                    // Unit is returned because the callback is typed as Function1 and must return
                    // a Kotlin value.
                    return Unit.INSTANCE;
                }
            default:
                throw new IllegalArgumentException("ActionDispatcher kind " + this.kind);
        }
    }
}
