// Moved out of MultiActionHandler.java: the interfaces and menu branches the build does not reach
// (the viewer menu's other versions: DetailsSheet, the licence-checked download with the storage
// permission, WallpaperOptionsDialog; event, foreground and insets callbacks of libraries).
// The viewer menu's live branches stay in MultiActionHandler.java. Left out of the build (see README).

package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.appbar.AppBarLayout;

import dev.ralvirex.kuper.app.CustomViewerActivity;
import dev.ralvirex.kuper.app.ScopedWallpaperSaveWorker;

import elementskwgt.kustom.pack.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One class serves several callback interfaces. Each method casts target and data to the types it
 * needs, so an instance built for one interface throws ClassCastException if it is used through
 * another. Where a method switches on kind, kind picks the branch.
 */
public final class MultiActionHandler implements MenuItemClickListener, Mapper, ForegroundStarter, DbTask, InsetsListener{
   /**
    * Selects the branch in startForegroundAsync and runDatabaseTask; onMenuItemClick, apply and
    * applyInsetsToAppBar never read it.
    */
   public final byte kind;
   /**
    * The object the work acts on: the viewer activity, the event store, an executor, the database
    * holder or the app bar, depending on which interface the instance serves.
    */
   public final Object target;
   /**
    * The second input for that work, such as the wallpaper, the query, the foreground request, a
    * provider or the event ids.
    */
   public final Object data;

   /**
    * Stores all three unchecked; a wrong type only shows when a callback casts it.
    */
   public MultiActionHandler(Object target, Object data, byte kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    /**
     * Expects target to be a CustomViewerActivity and data a WallpaperItem. A null wallpaper makes
     * every item a no-op. The method always returns false, so the click is never reported as
     * consumed.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // target is cast twice, to BaseActivity and then to CustomViewerActivity, so a target that
        // is not a viewer throws before any item is checked.
        BaseActivity context = (BaseActivity) target;
        WallpaperItem wallpaper = (WallpaperItem) data;
        // Called only to throw NullPointerException on a null item before its id is read.
        item.getClass();
        int itemId = item.getItemId();
        CustomViewerActivity activity = (CustomViewerActivity) context;
        if (wallpaper != null) {
            if (false) {
            } else if (itemId == R.id.details) {
                BaseSheetDialog sheet = (DetailsSheet) activity.detailsSheetLazy.getValue();
                // Throws NullPointerException if the lazy holder yields null, before show is
                // reached.
                sheet.getClass();
                sheet.show(activity.getSupportFragmentManager(), "DETAILS_FRAG");
            } else if (itemId == R.id.download) {
                // A null intent skips the install-time gate and goes straight to the network
                // checks.
                Intent intent = activity.getIntent();
                // Downloads are blocked for the first 10800000 ms (3 h) after install. This
                // applies only when the license_check_enabled extra is true and
                // allow_immediate_downloads is false.
                if (intent != null && intent.getBooleanExtra("license_check_enabled", false)
                        && System.currentTimeMillis() - CommonUtils.getFirstInstallTime(activity) <= 10800000L
                        && !CommonUtils.getBooleanOrDefault(activity, R.bool.allow_immediate_downloads, false)) {
                    Object[] args = new Object[2];
                    // Example: installed 1 h 15 min ago gives remaining 6300000 ms. That is hours
                    // 1 and minutes (6300000 - 3600000) / 60000 = 45, shown as "01:45".
                    long remainingMillis = 10800000L - (System.currentTimeMillis() - CommonUtils.getFirstInstallTime(activity));
                    // Integer division drops the remainder: 6300000 / 3600000 gives 1.
                    long hours = remainingMillis / 3600000L;
                    long minutes = (remainingMillis - TimeUnit.HOURS.toMillis(hours)) / 60000L;
                    args[0] = hours;
                    args[1] = minutes;
                    // copyOf hands a fresh two-element array to the varargs; both numbers are
                    // zero-padded, so 0 h 5 min shows as 00:05.
                    String remainingTimeFormatted = String.format("%02d:%02d", Arrays.copyOf(args, 2));
                    // Only one dialog is kept: the previous one is dismissed, ignoring failures,
                    // before it is replaced.
                    try {
                        AppDialog activeDialog = activity.activeDialog;
                        if (activeDialog != null) {
                            activeDialog.dismiss();
                        }
                    } catch (Exception ignored) {}
                    // Cleared before the new dialog is built, so a failure while building leaves
                    // no reference to the dismissed one.
                    activity.activeDialog = null;
                    ErrorDialog errorDialog = new ErrorDialog(activity);
                    errorDialog.setTitle(R.string.prevent_download_title);
                    // The formatted time is passed as the format argument of
                    // prevent_download_content.
                    String formatted = CommonUtils.getStringFormatted(activity, R.string.prevent_download_content, remainingTimeFormatted);
                    ((AlertParams) errorDialog.params).message = formatted;
                    // The OK button gets a DialogAction of kind 20; the network error dialog below
                    // uses kind 21.
                    Scheduler.setPositiveButton(errorDialog, android.R.string.ok, new DialogAction((byte) 20));
                    activity.activeDialog = errorDialog.create();
                    activity.activeDialog.show();
                } else {
                    // Both flags are read once per click, before any connectivity lookup.
                    boolean wifiOnly = activity.getPrefs().isWifiOnly();
                    boolean networkAvailable = CommonUtils.isNetworkAvailable(activity);
                    boolean wifiOnlyButNotOnWifi = false;
                    // The manager is looked up by class, then by service name. Any failure leaves
                    // onWifi false.
                    if (wifiOnly) {
                        ConnectivityManager cm = null;
                        try {
                            cm = activity.getSystemService(ConnectivityManager.class);
                        } catch (Exception ignored) {}
                        if (cm == null) {
                            try {
                                Object service = activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                                cm = service instanceof ConnectivityManager ? (ConnectivityManager) service : null;
                            } catch (Exception ignored) {}
                        }
                        boolean onWifi = false;
                        if (cm != null) {
                            try {
                                Network net = cm.getActiveNetwork();
                                if (net != null) {
                                    NetworkCapabilities caps = cm.getNetworkCapabilities(net);
                                    // Only a Wi-Fi transport counts; an active cellular network,
                                    // for example, leaves onWifi false.
                                    onWifi = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                                }
                            } catch (Exception ignored) {}
                        }
                        // Set only when some network exists. With no network at all, the generic
                        // network message is shown instead.
                        wifiOnlyButNotOnWifi = !onWifi && networkAvailable;
                    }
                    // Reached with a permission request only when a network is up and the
                    // Wi-Fi-only preference is met.
                    if (!networkAvailable || wifiOnlyButNotOnWifi) {
                        try {
                            AppDialog activeDialog = activity.activeDialog;
                            if (activeDialog != null) {
                                activeDialog.dismiss();
                            }
                        } catch (Exception ignored) {}
                        activity.activeDialog = null;
                        ErrorDialog errorDialog = new ErrorDialog(activity);
                        errorDialog.setTitle(R.string.error);
                        // The message tells the two failures apart: the Wi-Fi-only text when a
                        // network exists but is not Wi-Fi, the general network text otherwise.
                        errorDialog.setMessage(wifiOnlyButNotOnWifi ? R.string.data_error_network_wifi_only : R.string.data_error_network);
                        Scheduler.setPositiveButton(errorDialog, android.R.string.ok, new DialogAction((byte) 21));
                        activity.activeDialog = errorDialog.create();
                        activity.activeDialog.show();
                    } else {
                        // On the success path the handler's only step is this permission request.
                        activity.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                    }
                }
            } else if (itemId == R.id.apply) {
                // The old options dialog is dismissed first, so only one is ever shown.
                try {
                    WallpaperOptionsDialog optionsDialog = activity.optionsDialog;
                    if (optionsDialog != null) {
                        optionsDialog.dismiss();
                    }
                } catch (Exception ignored) {}
                activity.optionsDialog = null;
                // The new dialog is stored before show, so the next apply click can find and
                // dismiss it.
                WallpaperOptionsDialog dialog = new WallpaperOptionsDialog();
                activity.optionsDialog = dialog;
                activity.optionsDialog.show(activity.getSupportFragmentManager(), "set_wallpaper_options_dialog");
            }
        }
        return false;
    }

    /**
     * Loads events for the query's own priority up to the limit. It then tops up from every other
     * priority in enum order until the limit is met, and finally merges metadata rows into the
     * payloads.
     */
    @Override
    public final Object apply(Object input) {
        // target is the event store, data the query and input the open SQLite database, which the
        // caller must supply.
        EventDatabase database = (EventDatabase) this.target;
        EventQuery eventQuery = (EventQuery) data;
        SQLiteDatabase sqlDatabase = (SQLiteDatabase) input;
        QueryParams processParams = database.params;
        // The first batch is the query's own priority, bounded by the full limit.
        ArrayList events = database.queryEvents(sqlDatabase, eventQuery, processParams.limit);

        // Priorities are tried in values() order; the query's own priority is skipped because its
        // events are already loaded.
        Priority[] priorities = Priority.values();
        for (int i = 0; i < priorities.length; i++) {
            Priority priority = priorities[i];
            if (priority != eventQuery.priority) {
                // Example: limit 50 and 42 events so far means the next priority is asked for at
                // most 8. Once the total reaches 50, the loop stops.
                int remaining = processParams.limit - events.size();
                if (remaining <= 0) {
                    break;
                }

                String eventName = eventQuery.name;
                // Each extra query keeps the original name and spec and changes only the priority.
                QueryBuilder eventQueryBuilder = EventQuery.builder();
                eventQueryBuilder.setName(eventName);
                // Enum values are never null, so this only guards the builder contract.
                if (priority == null) {
                    Unreachable.fail("Null priority");
                    return null;
                }

                eventQueryBuilder.priority = priority;
                eventQueryBuilder.spec = eventQuery.spec;
                // remaining caps this batch, so each extra query can only fill the gap left by
                // earlier ones.
                ArrayList moreEvents = database.queryEvents(sqlDatabase, eventQueryBuilder.buildQuery(), remaining);
                events.addAll(moreEvents);
            }
        }

        // Keys are the boxed event ids, and the lookups below box the same long values, so each
        // get and containsKey finds the entries put here.
        HashMap metadataMap = new HashMap();
        // Builds e.g. "event_id IN (3,7,9)". Ids are longs, so only digits and commas enter the
        // clause.
        StringBuilder idsBuilder = new StringBuilder("event_id IN (");

        // Example: ids 3, 7 and 9 get a comma after every id but the last.
        for (int i = 0; i < events.size(); i++) {
            long eventId = ((EventRecord) events.get(i)).id;
            idsBuilder.append(eventId);
            if (i < events.size() - 1) {
                idsBuilder.append(',');
            }
        }

        String ids = idsBuilder.append(')').toString();
        // Only three columns are requested and read by index: 0 the id, 1 the name, 2 the value.
        Cursor cursor = sqlDatabase.query("event_metadata", new String[]{"event_id", "name", "value"}, ids, null, null, null, null);

        // The finally block closes the cursor even when reading a row throws.
        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);

                // Groups metadata rows by event id.
                Set tags = (Set) metadataMap.get(eventId);
                // A set is created on the first row for each id; later rows for that id join it.
                if (tags == null) {
                    tags = new HashSet();
                    metadataMap.put(eventId, tags);
                }

                String name = cursor.getString(1);
                String value = cursor.getString(2);
                MetadataTag metadataTag = new MetadataTag(name, value);
                tags.add(metadataTag);
            }
        } finally {
            cursor.close();
        }

        ListIterator eventIter = events.listIterator();
        while (eventIter.hasNext()) {
            EventRecord event = (EventRecord) eventIter.next();
            long eventId = event.id;
            if (metadataMap.containsKey(eventId)) {
                // Records with metadata are rebuilt and replaced in place, so list order is kept.
                // Events without metadata are left untouched.
                Holder builder = event.payload.toBuilder();

                // Tags are added in the set's iteration order, which a HashSet does not fix.
                for (MetadataTag tag : (Set<MetadataTag>) metadataMap.get(eventId)) {
                    builder.add(tag.name, tag.value);
                }

                EventQuery query = event.query;
                EventPayload payload = builder.build();
                // The id and query are carried over; only the payload is new.
                event = new EventRecord(eventId, query, payload);

                // set replaces the element last returned by next, so neither the list's length nor
                // its order changes.
                eventIter.set(event);
            }
        }

        // Returns the list from the first query, with the extra batches appended after it.
        return events;
    }

    /**
     * Both kinds attach a cancel guard to the worker's stop listener, run inline, then run the
     * task on the executor held in target. Kind 0 returns the string "setForegroundAsync"; any
     * other kind returns Unit.
     */
    @Override
    public final Object startForegroundAsync(WorkerParams workerParams) {
        byte kind = this.kind;
        // The guard is registered to run on InlineExecutor.INSTANCE, while the task itself goes to
        // the executor held in target.
        InlineExecutor listenerExecutor = InlineExecutor.INSTANCE;
        switch (kind) {
            case 0: {
                ForegroundRequest request = (ForegroundRequest) data;
                Executor executor = (Executor) target;
                // This flag is shared by the guard and the task.
                AtomicBoolean cancelled = new AtomicBoolean(false);
                byte cg = 0;
                // The guard's kind is 0 on the request path and 1 on the provider path.
                CancelGuard cancelGuard = new CancelGuard(cancelled, cg);
                OnStopListener stopListener = workerParams.stopListener;
                // With no stop listener, the task runs with no guard attached.
                if (stopListener != null) {
                    // Registration happens before execute, so the guard is in place before the
                    // task can start.
                    stopListener.addListener(cancelGuard, listenerExecutor);
                }

                byte task = 3;
                // Task kind 3 carries the ForegroundRequest; kind 7 below carries a Provider. Each
                // task shares its cancelled flag with its guard.
                ForegroundTask foregroundTask = new ForegroundTask(cancelled, workerParams, request, task);
                executor.execute(foregroundTask);

                // Returned without waiting for the task to finish.
                return "setForegroundAsync";
            }
            default: {
                Provider provider = (Provider) data;
                Executor executor = (Executor) target;
                AtomicBoolean cancelled = new AtomicBoolean(false);
                byte cg = 1;
                CancelGuard cancelGuard = new CancelGuard(cancelled, cg);
                OnStopListener stopListener = workerParams.stopListener;
                if (stopListener != null) {
                    stopListener.addListener(cancelGuard, listenerExecutor);
                }

                byte task = 7;
                ForegroundTask foregroundTask = new ForegroundTask(cancelled, workerParams, provider, task);
                executor.execute(foregroundTask);

                // Also returned without waiting for the submitted task.
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Kind 2 deletes the given events by id. Any other kind records each map entry as an
     * INVALID_PAYLOD drop.
     */
    @Override
    public final Object runDatabaseTask() {
        // All three fields are read once into locals and cast per branch.
        byte task = this.kind;
        Object data = this.data;
        Object target = this.target;

        switch (task) {
            case 2: {
                Iterable events = (Iterable) data;
                DbHolder dbHolder = (DbHolder) target;
                EventDatabase database = dbHolder.database;
                // Throws NullPointerException if the holder has no database.
                database.getClass();
                Iterator iterator = events.iterator();
                // An empty iterable skips the statement entirely, so no empty id list is built.
                if (iterator.hasNext()) {
                    // joinIds builds the id list from the same iterable; the iterator above serves
                    // only to test for emptiness.
                    String eventDelete = "DELETE FROM events WHERE _id in ".concat(EventDatabase.joinIds(events));
                    SQLiteDatabase writableDatabase = database.writableDatabase();
                    writableDatabase.compileStatement(eventDelete).execute();
                }

                // Callers get null on both the delete path and the empty path.
                return null;
            }

            default: {
                // data maps String keys to Integer ids; for example, an entry with key a and value
                // 5 records an INVALID_PAYLOD drop for id 5 under key a.
                HashMap map = (HashMap) data;
                Set set = map.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    DbHolder dbHolder = (DbHolder) target;

                    // The holder and its errorLog are read again for every entry.
                    EventDatabase errorLog = dbHolder.errorLog;

                    // The Integer value is widened to long. A non-Integer value throws
                    // ClassCastException.
                    long eventId = ((Integer) entry.getValue()).intValue();
                    String key = (String) entry.getKey();
                    errorLog.recordError(eventId, DropReason.INVALID_PAYLOD, key);
                }

                return null;
            }
        }
    }

    /**
     * The top inset is always applied. Left and right are applied only in landscape.
     */
    @Override
    public final InsetsCompat applyInsetsToAppBar(View view, InsetsCompat insets) {
        // target is the app bar, and data is the activity whose is_landscape resource decides the
        // sides.
        AppBarLayout appBar = (AppBarLayout) this.target;
        BaseActivity activity = (BaseActivity) this.data;
        // Throws NullPointerException on a null view before any inset is applied.
        view.getClass();
        int inset = insets.getTop();
        // The flags 4, 1 and 2 go with the top, left and right insets in turn.
        DbUtils.applyInset(appBar, inset, 4);
        boolean isLandscape = CommonUtils.getBooleanOrDefault(activity, R.bool.is_landscape, false);
        // Reset to 0 so an inset from a landscape pass does not remain in portrait.
        inset = 0;
        if (isLandscape) {
            inset = insets.getLeft();
        }

        DbUtils.applyInset(appBar, inset, 1);
        inset = 0;
        // Example: left and right insets of 24 become 0 and 0 in portrait and 24 and 24 in
        // landscape; is_landscape is read once per side.
        if (CommonUtils.getBooleanOrDefault(activity, R.bool.is_landscape, false)) {
            inset = insets.getRight();
        }

        DbUtils.applyInset(appBar, inset, 2);
        // The insets are returned unchanged, so other listeners still see them.
        return insets;
   }
}
