/*
 * Runs the app's main screen on top of a tab-based base activity: it decides which fragment each
 * navigation tab shows and uses a side rail instead of the bottom bar on wide screens. onCreate
 * reads search and scroll state from the bundle before the base setup runs, then configures the
 * two blurred host views and installs insets and layout listeners. Search, scroll and navigation
 * state sit in public fields that the helper runnables and listeners built with this activity
 * share. onSaveInstanceState writes the same bundle keys that onCreate reads. Back handling, tab
 * titles and the default-tab check all pick the default tab from whether the setup menu item is
 * visible.
 */
package dev.ralvirex.kuper.app;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.javiersantos.piracychecker.PiracyChecker;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.navigationrail.NavigationRailView;

import dev.ralvirex.frames.ui.activities.FramesActivity;
import dev.ralvirex.frames.ui.fragments.CollectionsFragment;
import dev.ralvirex.frames.ui.widgets.CleanSearchView;
import dev.ralvirex.frames.ui.widgets.FramesBottomNavigationView;
import dev.ralvirex.kuper.ui.activities.KuperAboutActivity;
import dev.ralvirex.kuper.ui.activities.KuperSettingsActivity;

import elementskwgt.kustom.pack.R;

import java.util.ArrayList;
import java.util.Objects;
import java.util.WeakHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.xmlpull.v1.XmlPullParser;

import unnamed.Action;
import unnamed.ActionDispatcher;
import unnamed.BaseFragment;
import unnamed.ChangelogData;
import unnamed.CommonUtils;
import unnamed.DeferredAction;
import unnamed.ErrorReporter;
import unnamed.Getter;
import unnamed.HeightInsetsListener;
import unnamed.InsetsListener;
import unnamed.LayoutChangeListener;
import unnamed.LayoutRunnable;
import unnamed.MainViewModel;
import unnamed.NavListener;
import unnamed.PermissionRequest;
import unnamed.PrimaryViewModel;
import unnamed.RequiredAppsFragment;
import unnamed.RestoreRunnable;
import unnamed.RetryRunnable;
import unnamed.ScrollPosition;
import unnamed.ScrollSnapshot;
import unnamed.SearchListener;
import unnamed.SetupAction;
import unnamed.StatefulRecyclerFragment;
import unnamed.StatefulRecyclerView;
import unnamed.ToolbarTextTask;

public final class MainActivity extends FramesActivity {
    public static final int DEFAULT_SCROLL_ITEM = 0;

    /**
     * When non-null, onDestroy writes this mode back to the window. Null leaves the window's soft
     * input mode as it is.
     */
    public Integer savedSoftInputMode;
    /**
     * While true, applyRailOffset uses a zero rail width, onCreate keeps the rail gone, and
     * onSaveInstanceState reads the live query from searchView instead of pendingSearchQuery.
     */
    public boolean searchActive;
    /**
     * Query read from the bundle key main_search_query that is still waiting to go back into the
     * search field. restoreSearchQuery clears it only after the search action view is expanded.
     * Until then onSaveInstanceState passes it on, so it survives a second recreation.
     */
    public String pendingSearchQuery;
    /**
     * Whether the keyboard was showing when the state was saved. restoreSearchQuery clears focus
     * from the search view when this is false.
     */
    public boolean searchKeyboardVisible;
    /**
     * Scroll position read back from the bundle. onSaveInstanceState prefers it over any live
     * value, so a restored position that has not yet been applied is saved again unchanged.
     */
    public ScrollPosition savedScrollPosition;
    /**
     * Tab id that was saved with savedScrollPosition under main_scroll_item, so the position and
     * the tab it belongs to stay paired.
     */
    public int savedScrollItem;
    /**
     * Trimmed copy of the restored query. It is set only when the bundle also holds a scroll
     * position.
     */
    public String normalizedSearchQuery;
    /**
     * Snapshot that onSaveInstanceState uses only when its tab id, list view and query all match
     * the current fragment.
     */
    public ScrollSnapshot pendingScrollState;
    /**
     * List whose bottom padding was recorded while search was open with a blank query.
     * savedBottomPadding holds that padding, and onDestroy writes it back.
     */
    public StatefulRecyclerView savedRecyclerView;
    public int savedBottomPadding;
    /**
     * Re-entry guard for styleBottomNavigation. It is set while the styling runs and reset in a
     * finally block.
     */
    public boolean isStylingTabs;
    /**
     * Set by hideNavigation and cleared by showNavigation. hideNavigation does nothing while it is
     * true, so repeated calls do not restart the slide-out.
     */
    public boolean navigationHidden;
    /**
     * True when onCreate found both the rail and the bottom host and the screen is at least 600dp
     * wide. It chooses which view hideNavigation and showNavigation act on, and whether the rail
     * offset applies.
     */
    public boolean isRailLayout;
    public FloatingBottomNavigationHost topAppBarHost;
    public FloatingBottomNavigationHost bottomNavigationHost;
    /**
     * Toolbar start padding as it was at onCreate. applyRailOffset always adds the rail width to
     * this base, so repeated calls do not stack the offset.
     */
    public int toolbarStartPadding;
    /**
     * applyToolbarTitle acts only when its token equals this value. Changing it makes any retries
     * still posted with an older token stop at their next run.
     */
    public int toolbarTitleToken;
    /**
     * The changelog sheet currently shown, if any. A new one dismisses the old one first, and
     * onDestroy dismisses it.
     */
    public BottomSheetDialog changelogDialog;
    /**
     * Last search view whose expand and collapse actions were wrapped. onCreateOptionsMenu
     * compares against it so the same view is not wrapped twice.
     */
    public CleanSearchView searchView;
    /**
     * View models come from this activity's ViewModelStore, so each getValue returns the same
     * instance for the activity's lifetime, including across configuration changes.
     */
    public final ViewModelLazy primaryViewModel;
    public final Lazy widgetsComponentsLazy;
    public final ViewModelLazy mainViewModel;
    /**
     * Each Kotlin lazy runs its initializer on the first getValue and then returns that same
     * object. getTabFragment therefore hands out the same fragment instance each time a tab is
     * chosen.
     */
    public final Lazy requiredAppsFragmentLazy;
    public final Lazy componentsFragmentLazy;
    public final Lazy favoritesFragmentLazy;
    public final Lazy secondaryPagerLazy;
    public final Lazy primaryPagerLazy;
    public final Lazy navigationAdapterLazy;
    /**
     * Original start and end padding of each bottom navigation tab view. Weak keys let discarded
     * tab views be collected. styleBottomNavigation always derives the shrunken padding from the
     * first recorded value, so restyling never shrinks a tab twice.
     */
    public final WeakHashMap<View, Pair> paddingCache;
    /**
     * Tag returned by getFirstTabFragmentTag. It is the same tag getTabFragment pairs with the
     * components fragment.
     */
    public final String componentsFragmentTag;
    /**
     * Tab returned by getDefaultTabId.
     */
    public final int widgetsTabId;

    public MainActivity() {
        // The three method references give the lazy this activity's store, factory and creation
        // extras. The view model is created on the first getValue, not here.
        primaryViewModel = new ViewModelLazy(JvmClassMappingKt.getKotlinClass(PrimaryViewModel.class),
                this::getViewModelStore, this::getDefaultViewModelProviderFactory, this::getDefaultViewModelCreationExtras);
        LazyKt.lazy(new SetupAction(this, (byte) 0));
        widgetsComponentsLazy = LazyKt.lazy(new Getter((byte) 15));
        mainViewModel = new ViewModelLazy(JvmClassMappingKt.getKotlinClass(MainViewModel.class),
                this::getViewModelStore, this::getDefaultViewModelProviderFactory, this::getDefaultViewModelCreationExtras);
        requiredAppsFragmentLazy = LazyKt.lazy(new SetupAction(this, (byte) 1));
        componentsFragmentLazy = LazyKt.lazy(new Getter((byte) 16));
        favoritesFragmentLazy = LazyKt.lazy(new Getter((byte) 17));
        secondaryPagerLazy = LazyKt.lazy(new Getter(this, (byte) 18));
        primaryPagerLazy = LazyKt.lazy(new Getter(this, (byte) 19));
        navigationAdapterLazy = LazyKt.lazy(new Getter((byte) 20));
        paddingCache = new WeakHashMap<>();
        componentsFragmentTag = "components_fragment";
        widgetsTabId = R.id.widgets;
    }

    /**
     * Captures where a fragment's linear list is scrolled: the adapter position of the first
     * visible item and that item's top relative to the list's top padding. It returns null when
     * the fragment or list is missing, the layout manager is not a LinearLayoutManager, or no item
     * is visible. For example, item 5 with its top at 12 px in a list with 40 px top padding gives
     * ScrollPosition(5, -28).
     */
    public static ScrollPosition computeScrollPosition(StatefulRecyclerFragment fragment) {
        if (fragment != null) {
            StatefulRecyclerView recyclerView = fragment.recyclerView;
            if (recyclerView != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                LinearLayoutManager manager;
                if (layoutManager instanceof LinearLayoutManager) {
                    manager = (LinearLayoutManager) layoutManager;
                } else {
                    manager = null;
                }
                if (manager != null) {
                    // Looking the first visible position up as a view and back again gives
                    // NO_POSITION when no child view is attached.
                    View firstVisible = manager.findViewByPosition(manager.findFirstVisibleItemPosition());
                    int position;
                    if (firstVisible == null) {
                        // NO_POSITION is the "nothing visible" marker that is checked just below.
                        position = RecyclerView.NO_POSITION;
                    } else {
                        position = manager.getPosition(firstVisible);
                    }
                    if (position != RecyclerView.NO_POSITION) {
                        View itemView = manager.findViewByPosition(position);
                        // If the view has gone, the padding is used as its top, which makes the
                        // saved offset 0.
                        int top = itemView != null ? itemView.getTop() : recyclerView.getPaddingTop();
                        return new ScrollPosition(position, top - recyclerView.getPaddingTop());
                    }
                }
            }
        }
        return null;
    }

    /**
     * Forces a bottom navigation item into a centered, label-less, indicator-less shape with no
     * extra margins, paddings or minimum heights. Each write is guarded by a comparison, so
     * running this again on an already styled item changes nothing and requests no new layout. If
     * the item has no content container, nothing is touched at all. styleBottomNavigation calls it
     * for each tab.
     */
    public static void styleNavigationItem(View itemView) {
        LinearLayout contentContainer = (LinearLayout) itemView
                .findViewById(R.id.navigation_bar_item_content_container);
        if (contentContainer != null) {
            // Ensure content container is centered with no extra paddings/minimum height
            ViewGroup.LayoutParams lp = contentContainer.getLayoutParams();
            // Only FrameLayout parameters are rewritten. A container held by any other parent type
            // keeps its parameters.
            if (lp instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lp;
                if (params.gravity != Gravity.CENTER
                        || params.topMargin != 0
                        || params.bottomMargin != 0) {
                    params.gravity = Gravity.CENTER;
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                    contentContainer.setLayoutParams(params);
                }
            }

            if (contentContainer.getGravity() != Gravity.CENTER) {
                contentContainer.setGravity(Gravity.CENTER);
            }
            if (contentContainer.getMinimumHeight() != 0) {
                contentContainer.setMinimumHeight(0);
            }
            if (contentContainer.getPaddingLeft() != 0
                    || contentContainer.getPaddingTop() != 0
                    || contentContainer.getPaddingRight() != 0
                    || contentContainer.getPaddingBottom() != 0) {
                contentContainer.setPadding(0, 0, 0, 0);
            }

            // Hide and collapse labels group inside the item
            View labelsGroup = itemView.findViewById(R.id.navigation_bar_item_labels_group);
            if (labelsGroup != null) {
                if (labelsGroup.getVisibility() != View.GONE) {
                    labelsGroup.setVisibility(View.GONE);
                }
                if (labelsGroup.getAlpha() != 0f) {
                    labelsGroup.setAlpha(0f);
                }
                if (labelsGroup.getMinimumHeight() != 0) {
                    labelsGroup.setMinimumHeight(0);
                }
                if (labelsGroup.getPaddingLeft() != 0
                        || labelsGroup.getPaddingTop() != 0
                        || labelsGroup.getPaddingRight() != 0
                        || labelsGroup.getPaddingBottom() != 0) {
                    labelsGroup.setPadding(0, 0, 0, 0);
                }

                // Width and height are forced to 0 together with the vertical margins, and
                // setLayoutParams runs once, only if one of them changed.
                ViewGroup.LayoutParams lpLabels = labelsGroup.getLayoutParams();
                if (lpLabels instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlpLabels = (ViewGroup.MarginLayoutParams) lpLabels;
                    boolean changed = false;
                    if (mlpLabels.width != 0) { mlpLabels.width = 0; changed = true; }
                    if (mlpLabels.height != 0) { mlpLabels.height = 0; changed = true; }
                    if (mlpLabels.topMargin != 0 || mlpLabels.bottomMargin != 0) {
                        mlpLabels.topMargin = 0; mlpLabels.bottomMargin = 0; changed = true;
                    }
                    if (changed) {
                        labelsGroup.setLayoutParams(mlpLabels);
                    }
                }
            }

            // Collapse active indicator background
            View indicator = itemView.findViewById(R.id.navigation_bar_item_active_indicator_view);
            if (indicator != null) {
                if (indicator.getVisibility() != View.GONE) {
                    indicator.setVisibility(View.GONE);
                }
                if (indicator.getAlpha() != 0f) {
                    indicator.setAlpha(0f);
                }
                if (indicator.getMinimumHeight() != 0) {
                    indicator.setMinimumHeight(0);
                }
                if (indicator.getPaddingLeft() != 0
                        || indicator.getPaddingTop() != 0
                        || indicator.getPaddingRight() != 0
                        || indicator.getPaddingBottom() != 0) {
                    indicator.setPadding(0, 0, 0, 0);
                }

                // Same zero-size treatment as the labels group, again applied with at most one
                // setLayoutParams call.
                ViewGroup.LayoutParams lpInd = indicator.getLayoutParams();
                if (lpInd instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlpInd = (ViewGroup.MarginLayoutParams) lpInd;
                    boolean changed = false;
                    if (mlpInd.width != 0) { mlpInd.width = 0; changed = true; }
                    if (mlpInd.height != 0) { mlpInd.height = 0; changed = true; }
                    if (mlpInd.topMargin != 0 || mlpInd.bottomMargin != 0) {
                        mlpInd.topMargin = 0; mlpInd.bottomMargin = 0; changed = true;
                    }
                    if (changed) {
                        indicator.setLayoutParams(mlpInd);
                    }
                }
            }

            // Ensure icon container also centers and has no vertical margins
            View iconContainer = itemView.findViewById(R.id.navigation_bar_item_icon_container);
            if (iconContainer != null) {
                ViewGroup.LayoutParams lpIcon = iconContainer.getLayoutParams();
                if (lpIcon instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) lpIcon;
                    if (p.gravity != Gravity.CENTER
                            || p.topMargin != 0
                            || p.bottomMargin != 0) {
                        p.gravity = Gravity.CENTER;
                        p.topMargin = 0;
                        p.bottomMargin = 0;
                        iconContainer.setLayoutParams(p);
                    }
                }
            }

            // Ensure inner content container centers as well
            View innerContainer = itemView
                    .findViewById(R.id.navigation_bar_item_inner_content_container);
            if (innerContainer != null) {
                ViewGroup.LayoutParams lpInner = innerContainer.getLayoutParams();
                if (lpInner instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) lpInner;
                    if (p.gravity != Gravity.CENTER
                            || p.topMargin != 0
                            || p.bottomMargin != 0) {
                        p.gravity = Gravity.CENTER;
                        p.topMargin = 0;
                        p.bottomMargin = 0;
                        innerContainer.setLayoutParams(p);
                    }
                }
            }
        }
    }

    // Depth-first search for a visible TextView, optionally matching the given text
    public static TextView findTitleView(View view, String text) {
        // The view itself is checked before its children. With a null text, the first TextView
        // found in depth-first order with a positive text size is returned.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            boolean matches = true;
            if (text != null) {
                CharSequence current = textView.getText();
                // Text is compared as a plain String, so styled text with the same characters
                // still matches. A view with null text never matches a non-null title.
                matches = Objects.equals(current != null ? current.toString() : null, text);
            }
            if (matches && textView.getTextSize() > 0.0F) {
                return textView;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                TextView found = findTitleView(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches each direct child of the toolbar in order and returns the first match from
     * findTitleView. Passing null returns the first sized TextView, which applyToolbarTitle uses
     * as its fallback.
     */
    public static TextView findToolbarTitle(Toolbar toolbar, String text) {
        int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView found = findTitleView(toolbar.getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only in rail layout, this pushes the rail below the app bar by setting its top margin to the
     * app bar's current height. For example, a 168 px app bar gives topMargin 168 and bottomMargin
     * 0. Only CoordinatorLayout parameters are adjusted, and setLayoutParams is called only when a
     * margin differs. onCreate and onResume call it.
     */
    public final void updateRailMargin() {
        if (isRailLayout) {
            NavigationRailView navigationRail = (NavigationRailView) findViewById(R.id.adaptive_navigation_rail);
            if (navigationRail != null) {
                View appBarLayout = findViewById(R.id.app_bar_layout);
                int height;
                if (appBarLayout != null) {
                    height = appBarLayout.getHeight();
                } else {
                    height = 0;
                }
                ViewGroup.LayoutParams layoutParams = navigationRail.getLayoutParams();
                ViewGroup.MarginLayoutParams params;
                if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                    params = (CoordinatorLayout.LayoutParams) layoutParams;
                } else {
                    params = null;
                }
                // A missing app bar counts as height 0, which moves the rail to the top.
                if (params != null && (params.topMargin != height || params.bottomMargin != 0)) {
                    params.topMargin = height;
                    params.bottomMargin = 0;
                    navigationRail.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public final String getPermissionRationaleMessage(PermissionRequest req) {
        // The custom rationale text is used only when rationale is due and currentTabId equals the
        // widgets tab. Every other case goes to super.getPermissionRationaleMessage.
        if (req.shouldShowRationale) {
            if (currentTabId == R.id.widgets) {
                return CommonUtils.getStringSafe(this, R.string.permission_request_wallpaper, CommonUtils.getAppName(this));
            }
            return super.getPermissionRationaleMessage(req);
        }
        return super.getPermissionRationaleMessage(req);
    }

    @Override
    public final PrimaryViewModel getWallpapersViewModel() {
        // The same view model instance is returned on every call, created on the first one.
        return (PrimaryViewModel) this.primaryViewModel.getValue();
    }

    /**
     * Only the storage permission string triggers work; any other permission is ignored.
     * initPermissionCheck also calls this directly during creation, so the storage path runs at
     * startup as well as after a grant.
     */
    @Override
    public final void onPermissionGranted(String permission) {
        switch (permission) {
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                ComponentsGalleryFragment componentsFragment = null;
                if (currentFragment instanceof ComponentsGalleryFragment) {
                    componentsFragment = (ComponentsGalleryFragment) currentFragment;
                }

                // An exception from the wallpaper update is caught here, so startDataLoad still
                // runs afterwards.
                if (componentsFragment != null) {
                    try {
                        componentsFragment.updateDeviceWallpaper();
                    } catch (Exception e) {
                    }
                }

                startDataLoad();
                break;
        }
    }

    @Override
    public final boolean loadsWallpapersOnStart() {
        return false;
    }

    @Override
    public final boolean showsFavoriteWallpapers() {
        return false;
    }

    @Override
    public final boolean isSearchAvailable(int itemId) {
        // Search is offered on every tab except setup.
        return itemId != R.id.setup;
    }

    @Override
    public final int getDefaultTabId() {
        // The widgets tab is the base's default; handleBack and isDefaultTab compute their own
        // default from setup visibility.
        return this.widgetsTabId;
    }

    /**
     * Before super.onSearchQueryChanged runs, the scroll position is taken only for a blank query on
     * a list that can scroll. That snapshot is put back in a post after super.onSearchQueryChanged
     * has updated the list.
     */
    @Override
    public final void onSearchQueryChanged(String query, boolean closed) {
        StatefulRecyclerView recyclerView = null;
        StatefulRecyclerFragment fragment;
        if (currentFragment instanceof StatefulRecyclerFragment) {
            fragment = (StatefulRecyclerFragment) currentFragment;
        } else {
            fragment = null;
        }
        View list;
        ScrollPosition position;
        // A position is kept only for a blank query on a list that can scroll in either direction.
        // A list that fits on screen has no position worth restoring.
        if (fragment != null && (list = fragment.recyclerView) != null && query.isBlank()
                && (list.canScrollVertically(-1) || list.canScrollVertically(1))) {
            position = computeScrollPosition(fragment);
        } else {
            position = null;
        }
        // The base class updates the list for the new query here, which is why the position was
        // taken first.
        super.onSearchQueryChanged(query, closed);
        // While search is open with an empty query, the list and its bottom padding are recorded,
        // then window insets are dispatched again from the content view.
        if (searchActive && !closed && query.isBlank()) {
            if (fragment != null) {
                recyclerView = fragment.recyclerView;
            }
            // Padding is recorded only the first time a given list is seen, so a later call does
            // not overwrite the recorded value with padding already changed by the insets.
            if (recyclerView != null && savedRecyclerView != recyclerView) {
                savedRecyclerView = recyclerView;
                savedBottomPadding = recyclerView.getPaddingBottom();
            }
            requestInsets();
        }
        // The restore is posted to the list so it runs on a later main-thread pass, after the
        // update made by the base class.
        if (position != null && fragment != null) {
            View listView = fragment.recyclerView;
            if (listView != null) {
                listView.post(new DeferredAction(fragment, position, (byte) 13));
            }
        }
        // A restore is scheduled for any list fragment, whatever the query.
        if (fragment != null) {
            scheduleScrollRestore(fragment);
        }
    }

    @Override
    public final CollectionsFragment getCollectionsFragment() {
        return (CollectionsFragment) this.navigationAdapterLazy.getValue();
    }

    @Override
    public final BaseFragment getWallpapersFragment() {
        return (BaseFragment) this.primaryPagerLazy.getValue();
    }

    @Override
    public final String getFirstTabFragmentTag() {
        return this.componentsFragmentTag;
    }

    @Override
    public final PiracyChecker W() {
        return null;
    }

    /**
     * Returns a pair of (tag, fragment) together with Boolean.TRUE for the chosen tab. The widgets
     * and favorites tabs get gallery fragments. The wallpapers tab falls back to the components
     * fragment when the show_wallpapers_tab resource is false (true is passed as the fallback
     * value). Setup gets the required-apps fragment, and other tabs go to the base class. Any null
     * part of the result is reported through ErrorReporter and turns the result into null.
     */
    @Override
    public final Pair getTabFragment(int itemId) {
        Lazy componentsLazy = this.componentsFragmentLazy;
        if (itemId == R.id.widgets) {
            ComponentsGalleryFragment value = (ComponentsGalleryFragment) componentsLazy.getValue();
            return new Pair(new Pair("components_fragment", value), Boolean.TRUE);
        }
        if (itemId == R.id.favorites) {
            ComponentsGalleryFragment value = (ComponentsGalleryFragment) this.favoritesFragmentLazy.getValue();
            return new Pair(new Pair("favorite_assets_fragment", value), Boolean.TRUE);
        }
        // Even when the wallpapers tab is hidden from the bar, a request for its id still gets a
        // usable fragment.
        if (itemId == R.id.wallpapers
                && !CommonUtils.getBooleanSafe(this, R.bool.show_wallpapers_tab, true)) {
            ComponentsGalleryFragment value = (ComponentsGalleryFragment) componentsLazy.getValue();
            return new Pair(new Pair("components_fragment", value), Boolean.TRUE);
        }
        Pair tabData;
        if (itemId == R.id.setup) {
            RequiredAppsFragment value = (RequiredAppsFragment) this.requiredAppsFragmentLazy.getValue();
            tabData = new Pair(new Pair("required_apps_fragment", value), Boolean.TRUE);
        } else if (itemId == R.id.widgets) {
            ComponentsGalleryFragment value = (ComponentsGalleryFragment) this.widgetsComponentsLazy.getValue();
            tabData = new Pair(new Pair("components_fragment", value), Boolean.TRUE);
        } else {
            tabData = super.getTabFragment(itemId);
        }

        // The pair is unpacked and rebuilt so that the outer pair, the inner pair, the tag and the
        // fragment are each checked for null. The first null found reports "Required value was
        // null." and returns null.
        if (tabData != null) {
            Object first = tabData.getFirst();
            if (first != null) {
                Pair tab = (Pair) first;
                Object tag = tab.getFirst();
                if (tag != null) {
                    Object fragment = tab.getSecond();
                    if (fragment != null) {
                        return new Pair(new Pair(tag, fragment), tabData.getSecond());
                    }
                    ErrorReporter.fail("Required value was null.");
                    return null;
                }
                ErrorReporter.fail("Required value was null.");
                return null;
            }
            ErrorReporter.fail("Required value was null.");
            return null;
        }
        ErrorReporter.fail("Required value was null.");
        return null;
    }

    @Override
    public final String getTabTitle(int menuItemId) {
        // The setup item counts as hidden when the bar, its menu or the item is missing.
        NavigationBarView navigationBar = getBottomNavigation();
        int setupTabId = R.id.setup;
        Menu menu = null;
        boolean setupVisible = false;

        if (navigationBar != null) {
            menu = navigationBar.getMenu();
            if (menu != null) {
                MenuItem item = menu.findItem(setupTabId);
                if (item != null) {
                    setupVisible = item.isVisible();
                }
            }
        }

        // The widgets tab shows the widgets label while setup is visible. Otherwise widgets is the
        // default tab and is titled with the app name.
        if (menuItemId == R.id.widgets) {
            return setupVisible
                    ? CommonUtils.getStringSafe(this, R.string.widgets)
                    : CommonUtils.getAppName(this);
        } else if (menuItemId == R.id.wallpapers) {
            return CommonUtils.getStringSafe(this, R.string.wallpapers);
        } else {
            return super.getTabTitle(menuItemId);
        }
    }

    @Override
    public final BaseFragment getFavoritesFragment() {
        return (BaseFragment) this.secondaryPagerLazy.getValue();
    }

    /**
     * The default tab is setup while its menu item is visible, and widgets otherwise. If currentTabId
     * is elsewhere, this call selects the default tab and returns. Only when currentTabId is already
     * on the default tab does the activity finish.
     */
    @Override
    public final void handleBack() {
        NavigationBarView navigationBar = getBottomNavigation();
        int setupTabId = R.id.setup;
        Menu menu = null;
        boolean setupVisible = false;

        if (navigationBar != null) {
            menu = navigationBar.getMenu();
            if (menu != null) {
                MenuItem item = menu.findItem(setupTabId);
                if (item != null) {
                    setupVisible = item.isVisible();
                }
            }
        }

        // With the setup item hidden or missing, widgets is the default. For example, with setup
        // visible and favorites selected, the first back selects setup and the next back finishes
        // the activity.
        int defaultTabId = !setupVisible ? R.id.widgets : setupTabId;

        if (currentTabId != defaultTabId) {
            NavigationBarView nav = getBottomNavigation();
            if (nav != null) {
                // If the bar is missing, nothing is selected and back still returns without
                // finishing.
                nav.setSelectedItemId(defaultTabId);
            }
            return;
        }
        // finishAfterTransition lets any shared element return transition run before the activity
        // closes.
        finishAfterTransition();
    }

    /**
     * Same default-tab rule as handleBack. This is true whenever currentTabId is not on that tab.
     */
    @Override
    public final boolean handlesBack() {
        NavigationBarView navigationBar = getBottomNavigation();
        int setupTabId = R.id.setup;
        Menu menu = null;
        boolean setupVisible = false;

        if (navigationBar != null) {
            menu = navigationBar.getMenu();
            if (menu != null) {
                MenuItem item = menu.findItem(setupTabId);
                if (item != null) {
                    setupVisible = item.isVisible();
                }
            }
        }

        int defaultTabId = !setupVisible ? R.id.widgets : setupTabId;

        // False only on the default tab, where handleBack would finish the activity.
        return currentTabId != defaultTabId;
    }

    /**
     * True only for the tab that handleBack would treat as the default.
     */
    @Override
    public final boolean isDefaultTab(int menuItemId) {
        NavigationBarView navigationBar = getBottomNavigation();
        int setupTabId = R.id.setup;
        Menu menu = null;
        boolean setupVisible = false;

        if (navigationBar != null) {
            menu = navigationBar.getMenu();
            if (menu != null) {
                MenuItem item = menu.findItem(setupTabId);
                if (item != null) {
                    setupVisible = item.isVisible();
                }
            }
        }

        // Returns false for every id when setup is visible but the id is widgets, since setup is
        // then the default.
        return menuItemId == (!setupVisible ? R.id.widgets : setupTabId);
    }

    // Retries up to 8 times until the toolbar shows a title view for the given text
    public final void applyToolbarTitle(Toolbar toolbar, String title, int token, int attempt) {
        // A call with an outdated token does nothing, which ends any retry chain a newer title
        // request has replaced.
        if (token == toolbarTitleToken) {
            TextView titleView = findToolbarTitle(toolbar, title);
            // When the toolbar has no TextView showing this title yet, the same token and attempt
            // are posted to the toolbar through RetryRunnable and the method returns.
            if (title != null && titleView == null && attempt < 8) {
                toolbar.post(new RetryRunnable(this, toolbar, title, token, attempt, (byte) 0));
                return;
            }
            // After the retries, or when the title is null, this falls back to the first sized
            // TextView in the toolbar. If the toolbar has none, it gives up quietly.
            if (titleView == null) {
                titleView = findToolbarTitle(toolbar, null);
                if (titleView == null) {
                    return;
                }
            }
            // The text update is posted to the title view itself, carrying the token so it can
            // still be checked against newer requests.
            titleView.post(new ToolbarTextTask(token, this, titleView, title, attempt, toolbar));
        }
    }

    /**
     * Slides and fades out the active navigation view over 220 ms. The rail moves toward the start
     * by 45% of its width, and the bottom host moves down by 45% of its height. For example, an 80
     * px host ends at translationY 36 with alpha 0. It does nothing when the view is missing or
     * already hidden.
     */
    public final void hideNavigation() {
        View navigationView;
        if (isRailLayout) {
            navigationView = findViewById(R.id.adaptive_navigation_rail);
        } else {
            navigationView = findViewById(R.id.bottom_navigation_host);
        }

        if (navigationView != null && !navigationHidden) {
            navigationHidden = true;

            // Cancelling first stops a show animation that is still running, so the two do not
            // fight. Click and focus are turned off at once so the view cannot be used while it
            // fades.
            navigationView.animate().cancel();
            navigationView.setClickable(false);
            navigationView.setFocusable(false);

            // Rail slides out to the start, bottom host slides down
            float targetDimension;
            if (isRailLayout) {
                int width = navigationView.getWidth();
                // Sizes below 1 are raised to 1, so a view that has not been measured still gets a
                // non-zero translation (0.45 px).
                targetDimension = -(float) (width >= 1 ? width : 1);
            } else {
                int height = navigationView.getHeight();
                targetDimension = height >= 1 ? height : 1;
            }
            float translation = targetDimension * 0.45f;

            navigationView.animate()
                    .alpha(0.0f)
                    .translationX(isRailLayout ? translation : 0.0f)
                    .translationY(isRailLayout ? 0.0f : translation)
                    .setDuration(220L)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(new DeferredAction(this, navigationView, (byte) 12))
                    .start();
        }
    }

    /**
     * Only the bottom host receives the elevation dimension as translationZ; in rail layout
     * nothing is changed. Setting it only when it differs avoids needless redraws.
     */
    public final void applyNavElevation() {
        View navigationView;
        if (isRailLayout) {
            navigationView = findViewById(R.id.adaptive_navigation_rail);
        } else {
            navigationView = findViewById(R.id.bottom_navigation_host);
        }
        if (navigationView != null && !isRailLayout) {
            float elevation = getResources().getDimension(R.dimen.bottom_navigation_host_elevation);
            if (navigationView.getTranslationZ() != elevation) {
                navigationView.setTranslationZ(elevation);
            }
        }
    }

    /**
     * Launched in the view model's scope. It can run more than once: it runs at creation and again
     * from onPermissionGranted for the storage permission.
     */
    public final void startDataLoad() {
        MainViewModel viewModel = (MainViewModel) this.mainViewModel.getValue();
        // viewModelScope ties the coroutine to the view model, so it keeps running across activity
        // recreation and is cancelled when the view model is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> viewModel.loadRequiredApps(continuation));
    }

    /**
     * Runs the base activity's onCreate, so onCreate must call this once, after reading its bundle
     * fields and before any view lookups. It then observes the view model's data source with this
     * activity as lifecycle owner and forwards each value to the dispatcher. After that it starts
     * the data load and runs the storage-permission path.
     */
    public final void initPermissionCheck(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainViewModel viewModel = (MainViewModel) mainViewModel.getValue();

        ActionDispatcher dispatcher = new ActionDispatcher(this, (byte) 11);
        LiveData dataSourceObservable = (MutableLiveData) viewModel.dataSource.getValue();
        // destroyBase removes this observer again when the activity is destroyed.
        dataSourceObservable.observe(this, dispatcher::invoke);

        startDataLoad();
        onPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // State is read before initPermissionCheck runs the base onCreate, so the fields are set
        // before any base setup or listener can read them.
        pendingSearchQuery = savedInstanceState != null
                ? savedInstanceState.getString("main_search_query")
                : null;
        searchKeyboardVisible = savedInstanceState != null
                && savedInstanceState.getBoolean("main_search_keyboard_visible");

        // onSaveInstanceState writes the position, offset and item keys together, so checking the
        // position key covers all three.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("main_scroll_position")) {
            savedScrollPosition = new ScrollPosition(
                    savedInstanceState.getInt("main_scroll_position"),
                    savedInstanceState.getInt("main_scroll_offset"));
            savedScrollItem = savedInstanceState.getInt("main_scroll_item");

            String query = pendingSearchQuery;
            normalizedSearchQuery = query != null
                    ? query.trim()
                    : null;
        }

        // The window is drawn edge to edge. The insets listeners installed below apply the system
        // bar space to the individual views.
        WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);

        // Turns off the system scrim behind the navigation bar, so content shows through the
        // translucent bottom host.
        getWindow().setNavigationBarContrastEnforced(false);

        // The view lookups below rely on the base onCreate that runs inside this call.
        initPermissionCheck(savedInstanceState);
        getWindow().setSharedElementsUseOverlay(false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Recorded before applyRailOffset adds the rail width, so it keeps the toolbar's own start
        // padding.
        toolbarStartPadding = toolbar != null ? toolbar.getPaddingStart() : 0;

        // The blur backdrop is the fragments container, or the activity root, or the window
        // content view, whichever is found first.
        View backdropSource = findViewById(R.id.fragments_container);
        if (backdropSource == null) {
            backdropSource = findViewById(R.id.activity_root_view);
            if (backdropSource == null) {
                backdropSource = findViewById(android.R.id.content);
            }
        }

        // The top host samples the backdrop at a smaller scale and refreshes more often than the
        // bottom host. Automatic refresh on scroll and on global layout is disabled on both hosts.
        // Its corner radius multiplier is zero.
        FloatingBottomNavigationHost topHost = (FloatingBottomNavigationHost) findViewById(R.id.top_app_bar_host);
        topAppBarHost = topHost;
        if (topHost != null) {
            topHost.setBackdropSource(backdropSource);
            topHost.setCaptureSampleScale(0.06f);
            topHost.setMinRefreshIntervalMs(32L);
            topHost.setRefreshOnScrollEnabled(false);
            topHost.setRefreshOnGlobalLayoutEnabled(false);
            topHost.setOverlayAlphaFraction(0.65f);
            topHost.setBlurStrengthMultiplier(1.05f);
            topHost.setCornerRadiusMultiplier(0.0f);
            topHost.setStrokeAlphaFraction(0.05f);

            // The overlay uses the theme's colorSurface, with black as the fallback when the
            // attribute cannot be resolved.
            topHost.setOverlayColorOverride(MaterialColors.getColor(
                    topHost.getContext(),
                    R.attr.colorSurface,
                    Color.BLACK));
        }

        FloatingBottomNavigationHost navigationHostView = (FloatingBottomNavigationHost) findViewById(
                R.id.bottom_navigation_host);
        bottomNavigationHost = navigationHostView;
        if (navigationHostView != null) {
            navigationHostView.setBackdropSource(backdropSource);
            navigationHostView.setCaptureSampleScale(0.09f);
            navigationHostView.setMinRefreshIntervalMs(56L);
            navigationHostView.setRefreshOnScrollEnabled(false);
            navigationHostView.setRefreshOnGlobalLayoutEnabled(false);
            navigationHostView.setOverlayAlphaFraction(0.65f);
            navigationHostView.setTopCornerRadiusMultiplier(1.0f);
            navigationHostView.setBottomCornerRadiusMultiplier(0.0f);
        }

        FloatingBottomNavigationHost insetTopHost = (FloatingBottomNavigationHost) findViewById(R.id.top_app_bar_host);
        if (insetTopHost != null) {
            // requestApplyInsets makes the new listener run now rather than at the next insets
            // change.
            ViewCompat.setOnApplyWindowInsetsListener(insetTopHost, new InsetsListener(insetTopHost, this));
            insetTopHost.requestApplyInsets();
        }

        FloatingBottomNavigationHost insetBottomHost = (FloatingBottomNavigationHost) findViewById(R.id.bottom_navigation_host);
        if (insetBottomHost != null) {
            ViewGroup.LayoutParams lp = insetBottomHost.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLp = lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : null;
            if (marginLp != null) {
                // The listener is given the host's height as declared in its layout parameters
                // before any insets apply. This is skipped when the parameters carry no margins.
                ViewCompat.setOnApplyWindowInsetsListener(insetBottomHost, new HeightInsetsListener(marginLp.height));
                insetBottomHost.requestApplyInsets();
            }
        }

        FramesBottomNavigationView bottomNavigationView = getBottomNavigation();
        if (bottomNavigationView != null) {
            bottomNavigationView.setItemVisible(R.id.favorites, true);
        }
        // The wallpapers item is hidden when the show_wallpapers_tab resource is false; favorites
        // is always shown.
        if (!CommonUtils.getBooleanSafe(this, R.bool.show_wallpapers_tab, true)) {
            FramesBottomNavigationView bottomNavView = getBottomNavigation();
            if (bottomNavView != null) {
                bottomNavView.setItemVisible(R.id.wallpapers, false);
            }
        }

        NavigationRailView navigationRail = (NavigationRailView) findViewById(R.id.adaptive_navigation_rail);

        if (navigationRail != null) {
            FloatingBottomNavigationHost bottomNavigationHost = (FloatingBottomNavigationHost) findViewById(R.id.bottom_navigation_host);
            if (bottomNavigationHost != null) {
                int screenWidthDp = getResources().getConfiguration().screenWidthDp;
                // Rail layout is chosen only when both the rail and the bottom host exist and the
                // screen is at least 600dp wide. In rail layout the bottom host becomes INVISIBLE
                // rather than GONE, so it keeps its place in the layout.
                isRailLayout = screenWidthDp >= 600;
                navigationRail.setVisibility(isRailLayout && !searchActive ? View.VISIBLE : View.GONE);
                navigationRail.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_UNLABELED);
                navigationRail.setItemActiveIndicatorEnabled(false);
                bottomNavigationHost.setVisibility(
                        isRailLayout || searchActive ? View.INVISIBLE : View.VISIBLE);
                // The offset is applied after isRailLayout is set, because the rail width depends
                // on it.
                applyRailOffset();
                navigationRail.setOnItemSelectedListener(new NavListener(this, (byte) 0));
                // The rail's items, selection and top margin are first synced here from the bottom
                // bar; onResume repeats the sync.
                syncRailMenuVisibility();
                syncRailSelection();
                updateRailMargin();
            }
        }

        NavigationBarView navigationBar = getBottomNavigation();
        if (navigationBar != null) {
            navigationBar.setOnItemSelectedListener(new NavListener(this, (byte) 2));
        }

        NavigationBarView listenerBar = getBottomNavigation();
        if (listenerBar != null) {
            listenerBar.setOnItemReselectedListener(new NavListener(this, (byte) 3));
        }

        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            // Window insets reaching the content view go to this listener, and requestInsets
            // dispatches them once right away.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, new NavListener(this, (byte) 1));
            requestInsets();
        }

        FramesBottomNavigationView layoutBar = getBottomNavigation();
        if (layoutBar != null) {
            // Layout changes of the bottom bar, the app bar and the bottom host each get their own
            // listener variant.
            layoutBar.addOnLayoutChangeListener(new LayoutChangeListener(this, (byte) 0));
        }

        View appBarLayout = findViewById(R.id.app_bar_layout);
        if (appBarLayout != null) {
            appBarLayout.addOnLayoutChangeListener(new LayoutChangeListener(this, (byte) 1));
        }

        FloatingBottomNavigationHost navigationBarHost = (FloatingBottomNavigationHost) findViewById(R.id.bottom_navigation_host);
        if (navigationBarHost != null) {
            navigationBarHost.addOnLayoutChangeListener(new LayoutChangeListener(this, (byte) 2));
        }

        FramesBottomNavigationView styledBar = getBottomNavigation();
        if (styledBar != null) {
            // The styling step is posted, so it runs after onCreate has returned, on a later
            // main-thread pass.
            styledBar.post(new LayoutRunnable(this, (byte) 0));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The base class builds the menu first; the search view is looked up in the result
        // afterwards.
        boolean result = super.onCreateOptionsMenu(menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        View actionView = searchItem != null ? searchItem.getActionView() : null;
        CleanSearchView searchView = actionView instanceof CleanSearchView ? (CleanSearchView) actionView : null;

        // A new search view gets its expand and collapse actions wrapped. The previous actions are
        // handed to the wrappers, so they are kept rather than replaced.
        if (searchView != null && searchView != this.searchView) {
            this.searchView = searchView;

            Action originalOnExpand = searchView.getOnExpand();
            searchView.setOnExpand(new SearchListener(this, originalOnExpand, (byte) 0));

            Action originalOnCollapse = searchView.getOnCollapse();
            searchView.setOnCollapse(new SearchListener(this, originalOnCollapse, (byte) 1));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.post(new DeferredAction(this, toolbar, (byte) 11));
        }
        return result;
    }

    @Override
    public final void onDestroy() {
        Dialog dialog = this.changelogDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        changelogDialog = null;

        // Puts back the list padding recorded by onSearchQueryChanged before the search insets
        // changed it, and then clears the record.
        View recyclerView = savedRecyclerView;
        if (recyclerView != null) {
            int bottomPadding = savedBottomPadding;
            recyclerView.setPadding(
                    recyclerView.getPaddingLeft(),
                    recyclerView.getPaddingTop(),
                    recyclerView.getPaddingRight(),
                    bottomPadding);
        }
        savedBottomPadding = 0;

        // Immediate mode sets alpha and translation at once and cancels any running animation. A
        // cancelled hide animation does not run its end action.
        showNavigation(true);

        Number softInputMode = savedSoftInputMode;
        if (softInputMode != null) {
            getWindow().setSoftInputMode(softInputMode.intValue());
        }

        destroyBase();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.changelog) {
            XmlResourceParser xml = getResources().getXml(R.xml.changelog);
            ArrayList<String> items = new ArrayList<>();
            String title = null;
            String versionTitle = null;
            try {
                // Each version tag overwrites versionTitle, so the last one in the file wins. Each
                // item tag with a text attribute is appended in document order, and items without
                // text are skipped.
                while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (xml.getEventType() == XmlPullParser.START_TAG) {
                        String name = xml.getName();
                        if (Objects.equals(name, "version")) {
                            versionTitle = xml.getAttributeValue(null, "title");
                        } else if (Objects.equals(name, "item")) {
                            String text = xml.getAttributeValue(null, "text");
                            if (text != null) {
                                items.add(text);
                            }
                        }
                    }
                    xml.next();
                }
            } catch (Throwable e) {
            }
            xml.close();
            ChangelogData changelog;
            // A sheet is shown only when there is a non-blank title or at least one item;
            // otherwise the menu item is consumed without showing anything.
            if (versionTitle != null && !versionTitle.isBlank() || !items.isEmpty()) {
                changelog = new ChangelogData(versionTitle, items);
            } else {
                changelog = null;
            }
            if (changelog != null) {
                View dialogView = View.inflate(this, R.layout.dialog_changelog, null);
                TextView contentView = (TextView) dialogView.findViewById(R.id.changelog_content);
                ArrayList lines = new ArrayList<>();
                String changelogTitle = changelog.title;
                ArrayList changelogItems = changelog.items;
                // Lines are the non-blank title followed by each item prefixed with "- ". For
                // example, title "Notes" with items "a" and "b" gives "Notes\n- a\n- b".
                if (changelogTitle != null) {
                    if (!changelogTitle.isBlank()) {
                        title = changelogTitle;
                    }
                    if (title != null) {
                        lines.add(title);
                    }
                }
                if (!changelogItems.isEmpty()) {
                    ArrayList bulletLines = new ArrayList<>(changelogItems.size());
                    int size = changelogItems.size();
                    int i = 0;
                    while (i < size) {
                        Object entry = changelogItems.get(i);
                        i++;
                        bulletLines.add("- " + (String) entry);
                    }
                    lines.addAll(bulletLines);
                }
                contentView.setText(TextUtils.join("\n", lines));
                // Any earlier sheet is dismissed before the new one is shown, so at most one is
                // open.
                Dialog previousDialog = this.changelogDialog;
                if (previousDialog != null) {
                    previousDialog.dismiss();
                }
                BottomSheetDialog sheet = new BottomSheetDialog(this, R.style.ThemeOverlay_MyApp_SetWallpaperBottomSheetDialog);
                sheet.setContentView(dialogView);
                sheet.setCanceledOnTouchOutside(true);
                sheet.show();
                // The sheet opens fully expanded, so long content is visible without dragging it
                // up.
                sheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                this.changelogDialog = sheet;
            }
            return true;
        }
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, AppSettingsActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        return handleAppMenuItem(item);
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // The toolbar work is posted, so it runs after super.onPostResume has finished, on a later
        // main-thread pass.
        Toolbar toolbar = (Toolbar) toolbarLazy.getValue();
        if (toolbar != null) {
            toolbar.post(new LayoutRunnable(this, (byte) 1));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The rail is re-synced with the bottom bar's visibility and selection on every resume,
        // and its margin and the host elevation are reapplied.
        syncRailMenuVisibility();
        syncRailSelection();
        updateRailMargin();
        applyNavElevation();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        String query = null;
        StatefulRecyclerFragment fragment;
        if (currentFragment instanceof StatefulRecyclerFragment) {
            fragment = (StatefulRecyclerFragment) currentFragment;
        } else {
            fragment = null;
        }
        // Only reuse the pending snapshot if it still belongs to the visible list
        ScrollSnapshot snapshot = pendingScrollState;
        if (snapshot == null || fragment == null || snapshot.tabId != currentTabId
                || snapshot.viewRef.get() != fragment.recyclerView
                || !Objects.equals(snapshot.query, fragment.searchQuery)) {
            snapshot = null;
        }
        ScrollPosition position = savedScrollPosition;
        if (position == null) {
            if (snapshot != null) {
                position = snapshot.position;
            } else {
                position = null;
            }
            if (position == null) {
                position = computeScrollPosition(fragment);
            }
        }
        if (position != null) {
            outState.putInt("main_scroll_position", position.position);
            outState.putInt("main_scroll_offset", position.offset);
            // The item is the restored one when a restored position is being passed on, and
            // currentTabId otherwise, so the item always matches the position saved with it.
            outState.putInt("main_scroll_item", savedScrollPosition != null ? savedScrollItem : currentTabId);
        }
        if (searchActive) {
            SearchView currentSearchView = this.searchView;
            if (currentSearchView != null) {
                CharSequence currentQuery = currentSearchView.getQuery();
                if (currentQuery != null) {
                    query = currentQuery.toString();
                }
            }
            // An empty string is written when search is open with no text, so the next onCreate
            // still sees a non-null query and reopens search.
            outState.putString("main_search_query", query == null ? "" : query);
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(getWindow().getDecorView());
            // Keyboard visibility is read from the decor view's root insets. It is false when
            // insets are not available.
            outState.putBoolean("main_search_keyboard_visible", insets != null && insets.isVisible(WindowInsetsCompat.Type.ime()));
        } else {
            // When search is closed but a restored query has not been used yet, it is passed on
            // with its keyboard flag so it survives another recreation.
            String pendingQuery = pendingSearchQuery;
            if (pendingQuery != null) {
                outState.putString("main_search_query", pendingQuery);
                outState.putBoolean("main_search_keyboard_visible", searchKeyboardVisible);
            }
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs the base onDestroy and then removes every observer this activity holds on the view
     * model's data source.
     */
    public final void destroyBase() {
        super.onDestroy();
        ((MutableLiveData) ((MainViewModel) mainViewModel.getValue()).dataSource.getValue())
                .removeObservers(this);
    }

    /**
     * Settings and about open the settings and about activities from the imported UI package; any
     * other item goes to the base options handling.
     */
    public final boolean handleAppMenuItem(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.settings) {
            startActivity(new Intent(this, KuperSettingsActivity.class));
            return true;
        }
        if (itemId == R.id.about) {
            startActivity(new Intent(this, KuperAboutActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void styleBottomNavigation() {
        // Does nothing while a styling pass is already running or when the bar is missing.
        if (!isStylingTabs) {
            FramesBottomNavigationView navigationView = getBottomNavigation();
            if (navigationView != null) {
                isStylingTabs = true;
                try {
                    // Item vertical padding and fixed item width both come from dimension
                    // resources in pixels.
                    int verticalPadding = getResources()
                            .getDimensionPixelSize(R.dimen.bottom_navigation_item_vertical_padding);
                    int itemWidth = getResources()
                            .getDimensionPixelSize(R.dimen.bottom_navigation_item_width);
                    // The bar is set to unlabeled, centered items with the resource vertical
                    // padding. Its own top and bottom padding are zeroed while the horizontal
                    // padding is kept.
                    if (navigationView.getLabelVisibilityMode() != NavigationBarView.LABEL_VISIBILITY_UNLABELED) {
                        navigationView.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_UNLABELED);
                    }
                    if (navigationView.getItemGravity() != Gravity.CENTER) {
                        navigationView.setItemGravity(Gravity.CENTER);
                    }
                    if (navigationView.getItemPaddingTop() != verticalPadding) {
                        navigationView.setItemPaddingTop(verticalPadding);
                    }
                    if (navigationView.getItemPaddingBottom() != verticalPadding) {
                        navigationView.setItemPaddingBottom(verticalPadding);
                    }
                    if (navigationView.getPaddingTop() != 0 || navigationView.getPaddingBottom() != 0) {
                        navigationView.setPadding(navigationView.getPaddingLeft(), 0, navigationView.getPaddingRight(), 0);
                    }
                    // The bar's first child is taken as the menu view that holds the item views.
                    // If it is not a ViewGroup, only the bar-level settings above apply.
                    View firstChild = navigationView.getChildAt(0);
                    ViewGroup menuView;
                    if (firstChild instanceof ViewGroup) {
                        menuView = (ViewGroup) firstChild;
                    } else {
                        menuView = null;
                    }
                    if (menuView != null) {
                        ViewGroup.LayoutParams layoutParams = menuView.getLayoutParams();
                        FrameLayout.LayoutParams params;
                        if (layoutParams instanceof FrameLayout.LayoutParams) {
                            params = (FrameLayout.LayoutParams) layoutParams;
                        } else {
                            params = null;
                        }
                        if (params != null) {
                            boolean changed;
                            // The tabs are packed in the middle instead of spread across the width.
                            if (params.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                changed = true;
                            } else {
                                changed = false;
                            }
                            if (params.gravity != Gravity.CENTER) {
                                params.gravity = Gravity.CENTER;
                                changed = true;
                            }
                            if (changed) {
                                menuView.setLayoutParams(params);
                            }
                        }
                        // Each tab gets the fixed item width and zero start and end margins, with
                        // at most one setLayoutParams call per tab.
                        int childCount = menuView.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View tab = menuView.getChildAt(i);
                            if (tab != null) {
                                ViewGroup.LayoutParams tabLayoutParams = tab.getLayoutParams();
                                ViewGroup.MarginLayoutParams tabParams;
                                if (tabLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                                    tabParams = (ViewGroup.MarginLayoutParams) tabLayoutParams;
                                } else {
                                    tabParams = null;
                                }
                                if (tabParams != null) {
                                    boolean changed;
                                    if (tabParams.width != itemWidth) {
                                        tabParams.width = itemWidth;
                                        changed = true;
                                    } else {
                                        changed = false;
                                    }
                                    if (tabParams.getMarginStart() != 0 || tabParams.getMarginEnd() != 0) {
                                        tabParams.setMarginStart(0);
                                        tabParams.setMarginEnd(0);
                                        changed = true;
                                    }
                                    if (changed) {
                                        tab.setLayoutParams(tabParams);
                                    }
                                }
                                // Remember each item's original horizontal padding before shrinking it
                                WeakHashMap<View, Pair> cache = paddingCache;
                                Object cached = cache.get(tab);
                                if (cached == null) {
                                    Integer paddingStart = tab.getPaddingStart();
                                    Integer paddingEnd = tab.getPaddingEnd();
                                    Pair entry = new Pair(paddingStart, paddingEnd);
                                    cache.put(tab, entry);
                                    cached = entry;
                                }
                                Pair originalPadding = (Pair) cached;
                                // Shrunken horizontal padding is round(original × 0.28) − 13,
                                // clamped at 0. For example, an original 100 px gives 15, while 48
                                // px gives round(13.44) − 13 = 0.
                                int startPadding = Math.round(((Number) originalPadding.getFirst()).floatValue() * 0.28F) - 13;
                                if (startPadding < 0) {
                                    startPadding = 0;
                                }
                                int endPadding = Math.round(((Number) originalPadding.getSecond()).floatValue() * 0.28F) - 13;
                                if (endPadding < 0) {
                                    endPadding = 0;
                                }
                                if (tab.getPaddingStart() != startPadding || tab.getPaddingTop() != 0
                                        || tab.getPaddingEnd() != endPadding || tab.getPaddingBottom() != 0) {
                                    tab.setPaddingRelative(startPadding, 0, endPadding, 0);
                                }
                                // The minimum width matches the fixed width, and the minimum
                                // height and any vertical translation are cleared.
                                if (tab.getMinimumWidth() != itemWidth) {
                                    tab.setMinimumWidth(itemWidth);
                                }
                                if (tab.getMinimumHeight() != 0) {
                                    tab.setMinimumHeight(0);
                                }
                                if (tab.getTranslationY() != 0.0F) {
                                    tab.setTranslationY(0.0F);
                                }
                                styleNavigationItem(tab);
                            }
                        }
                    }
                } finally {
                    // The guard is reset even if a resource lookup or layout call throws, so later
                    // passes are not blocked.
                    isStylingTabs = false;
                }
            }
        }
    }

    /**
     * Asks the window content view to dispatch insets again, so the listener installed on it in
     * onCreate recomputes. It does nothing if the content view is missing.
     */
    public final void requestInsets() {
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.requestApplyInsets();
        }
    }

    /**
     * Posts a RestoreRunnable for the fragment and its list, to run after pending layout work. It
     * does nothing when the list is null.
     */
    public final void scheduleScrollRestore(StatefulRecyclerFragment fragment) {
        View recyclerView = fragment.recyclerView;
        if (recyclerView == null) {
            return;
        }

        recyclerView.post(new RestoreRunnable(this, fragment, recyclerView, (byte) 4));
    }

    /**
     * Each missing piece (query, toolbar, menu, search item, search view) ends the call with
     * pendingSearchQuery still set, so a later call can try again.
     */
    public final void restoreSearchQuery() {
        String queryToRestore = pendingSearchQuery;
        if (queryToRestore == null) return;

        Toolbar toolbarView = (Toolbar) toolbarLazy.getValue();
        if (toolbarView == null) return;

        Menu menu = toolbarView.getMenu();
        if (menu == null) return;

        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem == null) return;

        View actionView = searchItem.getActionView();
        CleanSearchView cleanSearchView = actionView instanceof CleanSearchView ? (CleanSearchView) actionView : null;
        if (cleanSearchView != null) {
            // The query is consumed only when the action view is already expanded or expands now.
            // If expansion is refused, the query stays pending.
            if (searchItem.isActionViewExpanded() || searchItem.expandActionView()) {
                pendingSearchQuery = null;

                SearchView.SearchAutoComplete searchField = cleanSearchView.searchField;
                // The field text and the view's currentQuery are both set, with the cursor placed
                // at the end of the text.
                searchField.setText(queryToRestore);
                searchField.setSelection(searchField.length());

                cleanSearchView.currentQuery = queryToRestore;

                // Focus is cleared when the keyboard was not showing at save time, so restoring
                // the query does not open the keyboard.
                if (!searchKeyboardVisible) {
                    cleanSearchView.clearFocus();
                }
            }
        }
    }

    /**
     * The rail offset is reapplied first. The active navigation view is then made visible,
     * clickable and focusable again. Immediate mode snaps alpha and translation back to rest.
     * Otherwise a 260 ms animation runs only if the view is not already at rest.
     */
    public final void showNavigation(boolean immediate) {
        applyRailOffset();

        View navigationView;
        if (isRailLayout) {
            navigationView = findViewById(R.id.adaptive_navigation_rail);
        } else {
            navigationView = findViewById(R.id.bottom_navigation_host);
        }

        if (navigationView != null) {
            navigationHidden = false;

            // Cancelling stops a hide animation in progress. A cancelled animation does not run
            // its end action, so that action cannot undo this show.
            navigationView.animate().cancel();
            navigationView.setVisibility(View.VISIBLE);
            navigationView.setClickable(true);
            navigationView.setFocusable(true);

            if (immediate) {
                navigationView.setAlpha(1.0f);
                navigationView.setTranslationX(0.0f);
                navigationView.setTranslationY(0.0f);
            } else {
                // An alpha of 0.99 or more counts as fully shown, so a fade that is nearly done is
                // not restarted.
                if (!(navigationView.getAlpha() >= 0.99f)
                        || navigationView.getTranslationX() != 0.0f
                        || navigationView.getTranslationY() != 0.0f) {

                    navigationView.animate()
                            .alpha(1.0f)
                            .translationX(0.0f)
                            .translationY(0.0f)
                            .setDuration(260L)
                            .setInterpolator(new DecelerateInterpolator())
                            .start();
                }
            }
        }
    }

    // Mirrors the bottom navigation's item visibility onto the navigation rail
    public final void syncRailMenuVisibility() {
        NavigationRailView navigationRail = (NavigationRailView) findViewById(R.id.adaptive_navigation_rail);
        if (navigationRail != null) {
            NavigationBarView navigationBar = getBottomNavigation();
            if (navigationBar != null) {
                Menu menu = navigationBar.getMenu();
                if (menu != null) {
                    // Walks the rail's items by index. A rail item whose id is missing from the
                    // bottom bar is hidden, and visibility is written only when it differs.
                    int size = navigationRail.getMenu().size();
                    for (int i = 0; i < size; i++) {
                        MenuItem railItem = navigationRail.getMenu().getItem(i);
                        MenuItem barItem = menu.findItem(railItem.getItemId());
                        boolean visible = barItem != null && barItem.isVisible();
                        if (railItem.isVisible() != visible) {
                            railItem.setVisible(visible);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final boolean showsUpButton() {
        return false;
    }

    /**
     * Checks the rail item whose id matches the bottom bar's selected item. If the rail has no
     * such item or it is already checked, nothing changes.
     */
    public final void syncRailSelection() {
        NavigationRailView navigationRail = (NavigationRailView) findViewById(R.id.adaptive_navigation_rail);
        if (navigationRail != null) {
            NavigationBarView navigationBar = getBottomNavigation();
            if (navigationBar != null) {
                MenuItem item = navigationRail.getMenu().findItem(navigationBar.getSelectedItemId());
                if (item != null && !item.isChecked()) {
                    item.setChecked(true);
                }
            }
        }
    }

    @Override
    public final boolean requestsNotificationPermission() {
        return false;
    }

    /**
     * Scales the selected tab's icon to 26/24 (about 1.083) and every other icon back to 1. Smooth
     * mode cancels and animates over 260 ms. Otherwise scales are set directly, and only on icons
     * whose scale differs.
     */
    public final void animateNavIcons(boolean smooth) {
        FramesBottomNavigationView navigationBar = getBottomNavigation();
        if (navigationBar == null) {
            return;
        }
        int selectedId = navigationBar.getSelectedItemId();
        // The bar's first child must be a ViewGroup holding the item views; otherwise nothing is
        // scaled.
        ViewGroup menuView = navigationBar.getChildAt(0) instanceof ViewGroup ? (ViewGroup) navigationBar.getChildAt(0) : null;
        if (menuView == null) return;
        int childCount = menuView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = menuView.getChildAt(i);
            if (child == null) continue;
            View icon = child.findViewById(R.id.navigation_bar_item_icon_view);
            if (icon == null) continue;
            float targetScale = child.getId() == selectedId ? 26.0f / 24.0f : 1.0f;
            if (smooth) {
                icon.animate().cancel();
                icon.animate().scaleX(targetScale).scaleY(targetScale).setDuration(260L).setInterpolator(new FastOutSlowInInterpolator()).start();
            } else {
                if (icon.getScaleX() != targetScale || icon.getScaleY() != targetScale) {
                    icon.animate().cancel();
                    icon.setScaleX(targetScale);
                    icon.setScaleY(targetScale);
                }
            }
        }
    }

    // Shifts the toolbar and content past the navigation rail when it is shown
    public final void applyRailOffset() {
        int railWidth;
        // The width is zero outside rail layout and during search, so the same call also removes
        // the offset. With base padding 16 and a rail width of 80, the toolbar start padding
        // becomes 96, and calling again keeps it at 96.
        if (isRailLayout && !searchActive) {
            railWidth = getResources().getDimensionPixelSize(R.dimen.navigation_rail_width);
        } else {
            railWidth = 0;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setPaddingRelative(toolbarStartPadding + railWidth, toolbar.getPaddingTop(), toolbar.getPaddingEnd(),
                    toolbar.getPaddingBottom());
        }
        View fragmentsContainer = findViewById(R.id.fragments_container);
        if (fragmentsContainer != null) {
            ViewGroup.LayoutParams layoutParams = fragmentsContainer.getLayoutParams();
            ViewGroup.MarginLayoutParams params;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                params = (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                params = null;
            }
            // The fragments container's start margin is set to the rail width, but only when it
            // differs and its parameters carry margins.
            if (params != null && params.getMarginStart() != railWidth) {
                params.setMarginStart(railWidth);
                fragmentsContainer.setLayoutParams(params);
            }
        }
    }
}
