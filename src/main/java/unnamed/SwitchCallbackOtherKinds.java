// Moved out of SwitchCallback.java: the kinds the build constructs none of (language dialogs of
// another version, snackbar and transition callbacks, Room and WorkManager inserts). Kind 3 stays in
// SwitchCallback.java. Left out of the build (see README).

package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import dev.ralvirex.frames.data.workers.WallpaperApplier;
import dev.ralvirex.kuper.app.CustomViewerActivity;

import elementskwgt.kustom.pack.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * One Mapper that serves several unrelated callbacks. caseId picks the branch, and that branch
 * casts ownerObject, extra and the argument to the types it expects. An id paired with the wrong
 * objects fails with ClassCastException inside map.
 */
public final class SwitchCallback implements Mapper {
    public final byte caseId;
    public final Object ownerObject;
    public final Object extra;

    /**
     * Stores the three values unchecked. A wrong pairing of id and objects shows up only when map
     * runs and a branch's cast fails.
     */
    public SwitchCallback(Object obj, Object obj2, byte b) {
        this.caseId = b;
        this.ownerObject = obj;
        this.extra = obj2;
    }

    /**
     * Language-dialog form: it always takes branch 9, with the language list in extra and the
     * current locale in ownerObject. The locale may be null.
     */
    public SwitchCallback(List list, Locale locale) {
        // Branch 9 reads extra as a list of LanguageOption entries and ownerObject as a Locale,
        // which is why the two arguments land in these fields and not the other way round.
        this.caseId = (byte)9;
        this.extra = list;
        this.ownerObject = locale;
    }

    @Override 
    public final Object map(Object obj) {
        v21 unit;
        switch (this.caseId) {
            case 0: {
                ObjectHolder holder = (ObjectHolder)this.ownerObject;
                // obj is read as an Integer position in this list. For example, 2 selects the
                // third entry, and its option.value becomes the stored tag.
                List languages = (List)this.extra;
                // If the lookup finds no entry, the holder is set to null instead of keeping its
                // old tag.
                OptionEntry language = (OptionEntry)CollectionUtils.getOrNull((Integer)obj, languages);
                String tag = null;
                if (language != null) {
                    tag = language.option.value;
                }

                holder.value = tag;
                unit = v21.a;
                return unit;
            }
            
            case 1: {
                ActionState actionState = (ActionState)this.ownerObject;
                ActionSource actionSource = (ActionSource)this.extra;
                // obj is an existing Snackbar. This branch adds an action to it and creates no new
                // one.
                Snackbar snackbar = (Snackbar)obj;
                // getClass() is used only as a null check, so a null snackbar throws
                // NullPointerException before any listener is built.
                snackbar.getClass();
                // The action label is the platform OK string. The listener captures the action
                // state, its source and this same snackbar, with variant 0.
                snackbar.j(android.R.string.ok, new SnackbarActionListener(actionState, actionSource, snackbar, (byte)0));
                unit = v21.a;
                return unit;
            }
            
            case 2: {
                // The flag lives in the shared holder, not in this callback, so any callback built
                // on the same holder sees that the work is already done.
                FlagHolder started = (FlagHolder)this.ownerObject;
                TransitionActivity host = (TransitionActivity)this.extra;
                View view = (View)obj;
                // The flag makes this run at most once per holder. Later views neither replace the
                // target nor start the postponed enter transition again.
                if (!started.value) {
                    started.value = true;
                    TransitionTarget target = host.transitionTarget;
                    // The target is filled in before startPostponedEnterTransition, so the
                    // transition already sees the view and the ready state.
                    target.ready = true;
                    target.view = view;
                    host.startPostponedEnterTransition();
                }

                unit = v21.a;
                return unit;
            }
            
            case 4: {
                // The store and record are fixed at construction. Only the connection arrives per
                // call, so repeated calls insert the same record again.
                DependencyStore store = (DependencyStore) this.ownerObject;
                DependencyRecord record = (DependencyRecord) this.extra;
                DbConnection db = (DbConnection) obj;
                // getClass() acts as a null check: a null connection throws NullPointerException
                // before any insert. The other insert branches do the same.
                db.getClass();
                store.adapter.insert(db, record);
                unit = v21.a;
                return unit;
            }
            
            case 5: {
                // Same shape as branch 4, writing a preference record through the store's adapter.
                PreferenceStore store = (PreferenceStore) this.ownerObject;
                PreferenceRecord record = (PreferenceRecord) this.extra;
                DbConnection db = (DbConnection) obj;
                db.getClass();
                store.adapter.insert(db, record);
                unit = v21.a;
                return unit;
            }
            
            case 6: {
                // removeCallbacks only drops posts of this exact runnable on this handler, so both
                // must be the objects used when it was posted.
                HandlerDispatcher dispatcher = (HandlerDispatcher)this.ownerObject;
                DispatchRunnable dispatchRunnable = (DispatchRunnable)this.extra;
                Throwable throwable = (Throwable)obj;
                // On completion the pending runnable is removed, so it cannot run afterwards. The
                // throwable is not inspected, so success and failure are treated alike.
                dispatcher.handler.removeCallbacks(dispatchRunnable);
                unit = v21.a;
                return unit;
            }
            
            case 7: {
                // The owner is cast to ScopedJob but used only through its JobCore type.
                JobCore job = (ScopedJob)this.ownerObject;
                ConstraintSink constraintSink = (ConstraintSink)this.extra;
                ConstraintsUpdate update = (ConstraintsUpdate) obj;
                // The job is cancelled before the update is forwarded.
                job.cancel(null);
                // The sink receives the update even though the job was cancelled on the line
                // before.
                constraintSink.send(update);
                unit = v21.a;
                return unit;
            }
            
            case 8: {
                SystemIdStore store = (SystemIdStore) this.ownerObject;
                SystemIdRecord record = (SystemIdRecord) this.extra;
                DbConnection db = (DbConnection) obj;
                db.getClass();
                store.adapter.insert(db, record);
                unit = v21.a;
                return unit;
            }
            
            case 9: {
                // From the language list, the builder gets one label per LanguageOption, the
                // position of the current locale, a choice listener and an OK button.
                List languageList = (List)this.extra;
                Locale currentLocale = (Locale)this.ownerObject;
                MaterialAlertDialogBuilder dialogBuilder = (MaterialAlertDialogBuilder) obj;
                dialogBuilder.getClass();
                dialogBuilder.q(R.string.app_language);
                // sizeOrDefault only sizes the list's starting capacity; the result holds one name
                // per language, in list order.
                ArrayList languageNames = new ArrayList(IterableUtils.sizeOrDefault(languageList, 10));
                Iterator iterator = languageList.iterator();
                
                while (iterator.hasNext()) {
                    LanguageOption lang = (LanguageOption) iterator.next();
                    languageNames.add(lang.name);
                }
                
                Iterator langIterator = languageList.iterator();
                // Only currentSelection is passed on. For tags en, de, fr and a de locale, the
                // loop stops at index 1, so currentSelection becomes 1.
                int currentSelection = -1;
                int index = 0;
                
                // Position of the current locale in the list, or -1 when it is not listed
                while (true) {
                    if (!langIterator.hasNext()) {
                        index = -1;
                        break;
                    }
                    LanguageOption langItem = (LanguageOption) langIterator.next();
                    // A null locale gives a null tag, which String.equals never matches. Then
                    // currentSelection stays -1.
                    String currentTag = currentLocale != null ? currentLocale.toLanguageTag() : null;
                    if (langItem.tag.equals(currentTag)) {
                        currentSelection = index;
                        break;
                    }
                    index = index + 1;
                }
                
                // ChoiceCallback variant 6 handles a picked item. It reaches the builder wrapped
                // in a ChoiceClickListener of variant 1.
                ChoiceCallback listener = new ChoiceCallback((byte)6);
                // Each name is turned into a String with toString, then copied into a CharSequence
                // array whose order matches the language list.
                ArrayList displayNames = new ArrayList(IterableUtils.sizeOrDefault(languageNames, 10));
                Iterator nameIterator = languageNames.iterator();
                while (nameIterator.hasNext()) {
                    Object nameObj = nameIterator.next();
                    displayNames.add(nameObj.toString());
                }
                
                CharSequence[] nameArray = new CharSequence[displayNames.size()];
                // nameArray already has the list's exact size, so toArray fills it in place rather
                // than allocating a new array.
                new ArrayList(displayNames).toArray(nameArray);
                ChoiceClickListener choiceListener = new ChoiceClickListener(listener, (byte)1);
                
                // currentSelection is -1 unless the current locale's tag matches a listed
                // language.
                dialogBuilder.p(nameArray, currentSelection, choiceListener);
                // The OK button's ListClickListener (variant 17) is given the same language list,
                // in the same order as the items shown.
                ViewSupport.setPositiveButton(dialogBuilder, android.R.string.ok, 
                    new ListClickListener(languageList, (byte)17));
                
                // Unlike the other branches, this one returns the configured builder rather than
                // the unit value.
                return dialogBuilder;
            }
            
            case 10: {
                // Same shape as branch 4, inserting a favorite wallpaper.
                FavoriteStore store = (FavoriteStore) this.ownerObject;
                FavoriteWallpaper wallpaper = (FavoriteWallpaper) this.extra;
                DbConnection db = (DbConnection) obj;
                db.getClass();
                store.adapter.insert(db, wallpaper);
                unit = v21.a;
                return unit;
            }
            
            case 11: {
                WallpaperStore wallpaperStore = (WallpaperStore) this.ownerObject;
                // extra is cast to List but used only as an Iterable, so its iteration order sets
                // the order of the writes.
                Iterable iterable = (List)this.extra;
                DbConnection db = (DbConnection) obj;
                db.getClass();
                EntityAdapter adapter = wallpaperStore.adapter;
                if (iterable != null) {
                    // INSERT OR REPLACE overwrites an existing row with the same key instead of
                    // failing. A null list inserts nothing, and null elements are skipped.
                    er0 cursor = db.prepare("INSERT OR REPLACE INTO `wallpapers` (`name`,`url`,`author`,`thumbnail`,`collections`,`dimensions`,`copyright`,`downloadable`,`size`) VALUES (?,?,?,?,?,?,?,?,?)");
                    
                    try {
                        Iterator iter = iterable.iterator();
                        while (iter.hasNext()) {
                            Object next = iter.next();
                            if (next != null) {
                                // The adapter fills the statement's nine placeholders from the
                                // element before it runs.
                                adapter.bind(cursor, next);
                                cursor.Q();
                                // Reset after each execution, so the same prepared statement is
                                // rebound for the next element.
                                cursor.reset();
                            }
                        }
                    } catch (Throwable err) {
                        // Close the statement, then rethrow the original failure
                        try {
                            throw err;
                        } finally {
                            // The caught throwable is passed along so that a failure while closing
                            // does not hide the original error.
                            ByteStringUtils.closeFinally(cursor, err);
                        }
                    }

                    // Success path: the statement is closed once all elements are written.
                    ByteStringUtils.closeFinally(cursor, null);
                }
                unit = v21.a;
                return unit;
            }
            
            case 12: {
                // Sets one workspec row's state. The WorkState is turned into an int by
                // Converters.stateToInt before it is bound.
                WorkState state = (WorkState) this.ownerObject;
                String workId = (String) this.extra;
                DbConnection db = (DbConnection) obj;
                db.getClass();
                er0 cursor = db.prepare("UPDATE workspec SET state=? WHERE id=?");
                int changes;

                try {
                    cursor.e(1, Converters.stateToInt(state));
                    cursor.k(workId, 2);
                    cursor.Q();
                    // The change count is read before the statement is closed, and it is returned
                    // instead of the unit value.
                    changes = ViewSupport.getChangeCount(db);
                } finally {
                    // Closing in finally keeps the statement from staying open when execution or
                    // the change-count read throws.
                    cursor.close();
                }
                
                // The int is boxed and returned, unlike the unit value of the other insert and
                // update branches.
                return changes;
            }
            
            case 13: {
                // Replaces one workspec row's output column with the byte form of the captured
                // WorkData.
                WorkData output = (WorkData) this.ownerObject;
                String workId = (String) this.extra;
                DbConnection db = (DbConnection) obj;
                db.getClass();
                er0 cursor = db.prepare("UPDATE workspec SET output=? WHERE id=?");

                try {
                    WorkData outputVal = WorkData.EMPTY;
                    byte[] outputBytes = ByteStringUtils.toByteArray(output);
                    // Parameter 1 is the serialized output and parameter 2 the work id. The
                    // statement is closed in finally even when execution throws.
                    cursor.g(1, outputBytes);
                    cursor.k(workId, 2);
                    cursor.Q();
                } finally {
                    cursor.close();
                }
                unit = v21.a;
                return unit;
            }
            
            case 14: {
                // Same shape as branch 4, inserting the captured x91 spec.
                WorkSpecStore store = (WorkSpecStore) this.ownerObject;
                x91 spec = (x91) this.extra;
                DbConnection db = (DbConnection) obj;
                db.getClass();
                store.adapter.insert(db, spec);
                unit = v21.a;
                return unit;
            }
            
            // Every id not listed above, including 15 and higher, lands here as a work-tag insert.
            default: {
                // Same insert shape as branch 4, with a WorkTagRecord.
                WorkTagStore store = (WorkTagStore) this.ownerObject;
                WorkTagRecord record = (WorkTagRecord) this.extra;
                DbConnection db = (DbConnection) obj;
                db.getClass();
                store.adapter.insert(db, record);
                unit = v21.a;
                return unit;
            }
        }
    }
}
