/*
 * Bundles many small one-argument functions behind a single Mapper, picking the body by the id
 * byte on every map call. The cases cover ordering and lowercasing localized text, dismissing
 * dialogs, formatting entries and holders, and unwrapping query results. Others read or delete
 * rows through SupportDatabase cursors, and any id above 28 runs a count query. Database cases
 * open one cursor, copy its rows into a new list or value, and close it on both the normal and the
 * failing path. Anything thrown inside map leaves it unchanged through sneakyThrow.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.material.snackbar.Snackbar;

import dev.ralvirex.frames.ui.activities.MuzeiSettingsActivity;
import dev.ralvirex.frames.ui.widgets.CleanSearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

public final class DbTaskFunction implements Mapper {
    /**
     * Fixed at construction; 0 to 28 select a case, and any other value falls to the count query
     * in default.
     */
    public final byte id;

    public DbTaskFunction(byte b) {
        this.id = b;
    }

    /**
     * The marker is not kept; this constructor only fixes id 15, whose case always throws
     * ExceptionHolder.
     */
    public DbTaskFunction(ErrorMarker marker) {
        this.id = 15;
    }

    @Override
    public final Object map(Object obj) {
        try {
            switch (this.id) {
                case 0:
                    LocalizedText localizedText = (LocalizedText) obj;
                    // The getClass() calls here and in later cases only force a
                    // NullPointerException on a null argument before any work is done.
                    localizedText.getClass();
                    // 0 when the locale's language is English and 1 for any other; for example,
                    // en-GB gives 0 and fr-FR gives 1.
                    return ByteComparator.isEqual(((Locale) localizedText.locale).getLanguage(), "en") ? 0 : 1;
                case 1:
                    LocalizedText localizedText2 = (LocalizedText) obj;
                    localizedText2.getClass();
                    String str = (String) localizedText2.text;
                    Locale locale = (Locale) localizedText2.locale;
                    String lowerCase = str.toLowerCase(locale);
                    lowerCase.getClass();
                    return lowerCase;
                case 2:
                    DialogInterface it = (DialogInterface) obj;
                    it.getClass();
                    it.dismiss();
                    return Unit.INSTANCE;
                case 3:
                    String query3Text = (String) obj;
                    // reading the field makes sure the class is initialized
                    int searchViewField = CleanSearchView.r0;
                    query3Text.getClass();
                    return Unit.INSTANCE;
                case 4:
                    String query4Text = (String) obj;
                    // reading the field makes sure the class is initialized
                    int searchViewField2 = CleanSearchView.r0;
                    query4Text.getClass();
                    return Unit.INSTANCE;
                case 5:
                    QueryResult queryResult = (QueryResult) obj;
                    // Narrows to QuerySuccess; any other result, including null, maps to null.
                    if (queryResult instanceof QuerySuccess) {
                        return (QuerySuccess) queryResult;
                    }
                    return null;
                case 6:
                    Map.Entry entry = (Map.Entry) obj;
                    entry.getClass();
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    // Array values are expanded, so key "tags" with {"a","b"} gives "tags : [a,
                    // b]". Other values use plain string concatenation, and a key that is not a
                    // String fails the cast.
                    if (value instanceof Object[]) {
                        value = Arrays.toString((Object[]) value);
                        value.getClass();
                    }
                    return ((String) key) + " : " + value;
                case 7:
                    String text = (String) obj;
                    return Boolean.FALSE;
                case 8:
                    SupportDatabase db = (SupportDatabase) obj;
                    db.getClass();
                    // One FavoriteUrl per row, taken from column 0; an empty table yields an empty
                    // list.
                    Cursor query = db.query("select `favorites`.`url` AS `url` from favorites");
                    try {
                        ArrayList arrayList = new ArrayList();
                        while (query.moveToNext()) {
                            String url = query.getString(0);
                            arrayList.add(new FavoriteUrl(url));
                        }
                        // Closed here on success and in the catch below on any failure, which then
                        // rethrows the same throwable; the later database cases repeat this
                        // pattern.
                        query.close();
                        return arrayList;
                    } catch (Throwable th) {
                        query.close();
                        throw th;
                    }
                case 9:
                    Holder holder = (Holder) obj;
                    holder.getClass();
                    // Wraps the holder's string form in square brackets.
                    return "[" + holder + "]";
                case 10:
                    // Identity: the argument comes back unchanged.
                    return obj;
                case 11:
                    ((DialogInterface) obj).getClass();
                    return Unit.INSTANCE;
                case 12:
                    ((DialogInterface) obj).getClass();
                    return Unit.INSTANCE;
                case 13:
                    ViewHolderRef viewHolderRef = (ViewHolderRef) obj;
                    // reading the field makes sure the class is initialized
                    int i = MuzeiSettingsActivity.O;
                    return ((Binding) viewHolderRef.binding).root;
                case 14:
                    Request request = (Request) obj;
                    request.getClass();
                    // reading the field makes sure the class is initialized
                    RegistryEntry registryEntry = Registry.defaultEntry;
                    return DbUtils.fromData(request.data);
                case 15:
                    ((Scope) obj).getClass();
                    // Always throws after the null check; this case never returns a value.
                    ExceptionHolder exceptionHolder = new ExceptionHolder(0);
                    throw exceptionHolder;
                case 16:
                    // True only for a null argument; unlike most cases, null is valid input here.
                    return Boolean.valueOf(obj == null);
                case 17:
                    ((Snackbar) obj).getClass();
                    return Unit.INSTANCE;
                case 18:
                    ((Snackbar) obj).getClass();
                    return Unit.INSTANCE;
                case 19:
                    SupportDatabase db2 = (SupportDatabase) obj;
                    db2.getClass();
                    // DISTINCT keeps each id once even when several rows share it.
                    Cursor query2 = db2.query("SELECT DISTINCT work_spec_id FROM SystemIdInfo");
                    try {
                        ArrayList arrayList2 = new ArrayList();
                        while (query2.moveToNext()) {
                            arrayList2.add(query2.getString(0));
                        }
                        query2.close();
                        return arrayList2;
                    } catch (Throwable th2) {
                        query2.close();
                        throw th2;
                    }
                case 20:
                    Cursor it2 = (Cursor) obj;
                    it2.getClass();
                    // Advances one row and reports whether one was there, so repeated calls walk
                    // the cursor to its end.
                    return Boolean.valueOf(it2.moveToNext());
                case 21:
                    Cursor cursor = (Cursor) obj;
                    cursor.getClass();
                    ArrayBuilder arrayBuilder = new ArrayBuilder();
                    // Column 0 is read as long and narrowed to int, keeping only the low 32 bits
                    // of larger values. The caller keeps ownership of the cursor, which is not
                    // closed here.
                    while (cursor.moveToNext()) {
                        arrayBuilder.add((int) cursor.getLong(0));
                    }
                    return CollectionUtils.toList(arrayBuilder);
                case 22:
                    DialogInterface it3 = (DialogInterface) obj;
                    it3.getClass();
                    it3.dismiss();
                    return Unit.INSTANCE;
                case 23:
                    DialogInterface it4 = (DialogInterface) obj;
                    it4.getClass();
                    it4.dismiss();
                    return Unit.INSTANCE;
                case 24:
                    SupportDatabase db3 = (SupportDatabase) obj;
                    db3.getClass();
                    Cursor query3 = db3.query("select `wallpapers`.`name` AS `name`, `wallpapers`.`url` AS `url`, `wallpapers`.`author` AS `author`, `wallpapers`.`thumbnail` AS `thumbnail`, `wallpapers`.`collections` AS `collections`, `wallpapers`.`dimensions` AS `dimensions`, `wallpapers`.`copyright` AS `copyright`, `wallpapers`.`downloadable` AS `downloadable`, `wallpapers`.`size` AS `size` from wallpapers");
                    try {
                        ArrayList arrayList3 = new ArrayList();
                        while (query3.moveToNext()) {
                            String string = query3.getString(0);
                            String string2 = query3.getString(1);
                            // Only name and url are read without a null check; every later column
                            // becomes null when its field is null.
                            String string3 = query3.isNull(2) ? null : query3.getString(2);
                            String string4 = query3.isNull(3) ? null : query3.getString(3);
                            String string5 = query3.isNull(4) ? null : query3.getString(4);
                            String string6 = query3.isNull(5) ? null : query3.getString(5);
                            String string7 = query3.isNull(6) ? null : query3.getString(6);
                            Integer valueOf = query3.isNull(7) ? null : Integer.valueOf((int) query3.getLong(7));
                            // Stored integer to Boolean: null stays null, 0 gives false, and any
                            // other value, such as 1 or 2, gives true.
                            Boolean valueOf2 = valueOf != null ? Boolean.valueOf(valueOf.intValue() != 0) : null;
                            Long valueOf3 = query3.isNull(8) ? null : Long.valueOf(query3.getLong(8));
                            arrayList3.add(new WorkInfoRecord(string, string2, string3, string4, string5, string6, string7, valueOf2, valueOf3));
                        }
                        query3.close();
                        return arrayList3;
                    } catch (Throwable th3) {
                        query3.close();
                        throw th3;
                    }
                case 25:
                    SupportDatabase db4 = (SupportDatabase) obj;
                    db4.getClass();
                    Cursor query4 = db4.query("delete from wallpapers");
                    try {
                        // The cursor is stepped once and closed; no row is read, and Unit is the
                        // result, as in the WorkProgress delete below.
                        query4.moveToNext();
                        query4.close();
                        return Unit.INSTANCE;
                    } catch (Throwable th4) {
                        query4.close();
                        throw th4;
                    }
                case 26:
                    SupportDatabase db5 = (SupportDatabase) obj;
                    db5.getClass();
                    Cursor query5 = db5.query("DELETE FROM WorkProgress");
                    try {
                        query5.moveToNext();
                        query5.close();
                        return Unit.INSTANCE;
                    } catch (Throwable th5) {
                        query5.close();
                        throw th5;
                    }
                case 27:
                    SupportDatabase db6 = (SupportDatabase) obj;
                    db6.getClass();
                    Cursor query6 = db6.query("SELECT * FROM workspec WHERE state=1");
                    try {
                        // Indices are looked up by column name once before the loop, so the reads
                        // below do not depend on the column order SELECT * returns.
                        int columnIndex = DbUtils.getColumnIndex(query6, "id");
                        int columnIndex2 = DbUtils.getColumnIndex(query6, "state");
                        int columnIndex3 = DbUtils.getColumnIndex(query6, "worker_class_name");
                        int columnIndex4 = DbUtils.getColumnIndex(query6, "input_merger_class_name");
                        int columnIndex5 = DbUtils.getColumnIndex(query6, "input");
                        int columnIndex6 = DbUtils.getColumnIndex(query6, "output");
                        int columnIndex7 = DbUtils.getColumnIndex(query6, "initial_delay");
                        int columnIndex8 = DbUtils.getColumnIndex(query6, "interval_duration");
                        int columnIndex9 = DbUtils.getColumnIndex(query6, "flex_duration");
                        int columnIndex10 = DbUtils.getColumnIndex(query6, "run_attempt_count");
                        int columnIndex11 = DbUtils.getColumnIndex(query6, "backoff_policy");
                        int columnIndex12 = DbUtils.getColumnIndex(query6, "backoff_delay_duration");
                        int columnIndex13 = DbUtils.getColumnIndex(query6, "last_enqueue_time");
                        int columnIndex14 = DbUtils.getColumnIndex(query6, "minimum_retention_duration");
                        int columnIndex15 = DbUtils.getColumnIndex(query6, "schedule_requested_at");
                        int columnIndex16 = DbUtils.getColumnIndex(query6, "run_in_foreground");
                        int columnIndex17 = DbUtils.getColumnIndex(query6, "out_of_quota_policy");
                        int columnIndex18 = DbUtils.getColumnIndex(query6, "period_count");
                        int columnIndex19 = DbUtils.getColumnIndex(query6, "generation");
                        int columnIndex20 = DbUtils.getColumnIndex(query6, "next_schedule_time_override");
                        int columnIndex21 = DbUtils.getColumnIndex(query6, "next_schedule_time_override_generation");
                        int columnIndex22 = DbUtils.getColumnIndex(query6, "stop_reason");
                        int columnIndex23 = DbUtils.getColumnIndex(query6, "trace_tag");
                        int columnIndex24 = DbUtils.getColumnIndex(query6, "backoff_on_system_interruptions");
                        int columnIndex25 = DbUtils.getColumnIndex(query6, "required_network_type");
                        int columnIndex26 = DbUtils.getColumnIndex(query6, "required_network_request");
                        int columnIndex27 = DbUtils.getColumnIndex(query6, "requires_charging");
                        int columnIndex28 = DbUtils.getColumnIndex(query6, "requires_device_idle");
                        int columnIndex29 = DbUtils.getColumnIndex(query6, "requires_battery_not_low");
                        int columnIndex30 = DbUtils.getColumnIndex(query6, "requires_storage_not_low");
                        int columnIndex31 = DbUtils.getColumnIndex(query6, "trigger_content_update_delay");
                        int columnIndex32 = DbUtils.getColumnIndex(query6, "trigger_max_content_delay");
                        int columnIndex33 = DbUtils.getColumnIndex(query6, "content_uri_triggers");
                        ArrayList arrayList4 = new ArrayList();
                        while (query6.moveToNext()) {
                            String string8 = query6.getString(columnIndex);
                            // Enum-like columns are stored as integers and turned back into types
                            // by Converters; flag columns become true for any nonzero value.
                            WorkState workState = Converters.toState((int) query6.getLong(columnIndex2));
                            String string9 = query6.getString(columnIndex3);
                            String string10 = query6.getString(columnIndex4);
                            byte[] blob = query6.getBlob(columnIndex5);
                            ByteString byteString = ByteString.EMPTY;
                            ByteString byteString2 = ByteStringUtils.toByteString(blob);
                            ByteString byteString3 = ByteStringUtils.toByteString(query6.getBlob(columnIndex6));
                            long j = query6.getLong(columnIndex7);
                            long j2 = query6.getLong(columnIndex8);
                            long j3 = query6.getLong(columnIndex9);
                            int i3 = (int) query6.getLong(columnIndex10);
                            BackoffPolicy backoffPolicy = Converters.toBackoffPolicy((int) query6.getLong(columnIndex11));
                            long j4 = query6.getLong(columnIndex12);
                            long j5 = query6.getLong(columnIndex13);
                            long j6 = query6.getLong(columnIndex14);
                            long j7 = query6.getLong(columnIndex15);
                            boolean z2 = ((int) query6.getLong(columnIndex16)) != 0;
                            OutOfQuotaPolicy outOfQuotaPolicy = Converters.toOutOfQuotaPolicy((int) query6.getLong(columnIndex17));
                            int i7 = (int) query6.getLong(columnIndex18);
                            int i8 = (int) query6.getLong(columnIndex19);
                            long j8 = query6.getLong(columnIndex20);
                            int i9 = (int) query6.getLong(columnIndex21);
                            int i10 = (int) query6.getLong(columnIndex22);
                            // trace_tag and backoff_on_system_interruptions are the only nullable
                            // reads; the latter maps null, 0 and nonzero the same way as
                            // downloadable in the wallpapers query.
                            String string11 = query6.isNull(columnIndex23) ? null : query6.getString(columnIndex23);
                            Integer valueOf4 = query6.isNull(columnIndex24) ? null : Integer.valueOf((int) query6.getLong(columnIndex24));
                            Boolean valueOf5 = valueOf4 != null ? Boolean.valueOf(valueOf4.intValue() != 0) : null;
                            NetworkType networkType = Converters.toNetworkType((int) query6.getLong(columnIndex25));
                            NetworkRequest networkRequest = Converters.toNetworkRequest(query6.getBlob(columnIndex26));
                            boolean z3 = ((int) query6.getLong(columnIndex27)) != 0;
                            boolean z4 = ((int) query6.getLong(columnIndex28)) != 0;
                            boolean z5 = ((int) query6.getLong(columnIndex29)) != 0;
                            boolean z6 = ((int) query6.getLong(columnIndex30)) != 0;
                            long j9 = query6.getLong(columnIndex31);
                            long j10 = query6.getLong(columnIndex32);
                            LinkedHashSet contentUriTriggers = Converters.toContentUriTriggers(query6.getBlob(columnIndex33));
                            // The network, charging, idle, battery, storage, trigger delay and
                            // content trigger values are grouped into one Constraints object,
                            // which WorkSpec takes in place of the separate values.
                            Constraints constraints = new Constraints(networkRequest, networkType, z3, z4, z5, z6, j9, j10, contentUriTriggers);
                            // Arguments follow the WorkSpec constructor's order, not the column
                            // order; two swapped longs here would still type-check yet misread
                            // data.
                            arrayList4.add(new WorkSpec(string8, workState, string9, string10, byteString2, byteString3, j, j2, j3, constraints, i3, backoffPolicy, j4, j5, j6, j7, z2, outOfQuotaPolicy, i7, i8, j8, i9, i10, string11, valueOf5));
                        }
                        query6.close();
                        return arrayList4;
                    } catch (Throwable th6) {
                        query6.close();
                        throw th6;
                    }
                case 28:
                    SupportDatabase db7 = (SupportDatabase) obj;
                    db7.getClass();
                    Cursor query7 = db7.query("SELECT id FROM workspec WHERE state NOT IN (2, 3, 5)");
                    try {
                        ArrayList arrayList5 = new ArrayList();
                        while (query7.moveToNext()) {
                            // Only the id column is kept, as strings, one per matching row.
                            arrayList5.add(query7.getString(0));
                        }
                        query7.close();
                        return arrayList5;
                    } catch (Throwable th7) {
                        query7.close();
                        throw th7;
                    }
                default:
                    SupportDatabase db8 = (SupportDatabase) obj;
                    db8.getClass();
                    Cursor query8 = db8.query("Select COUNT(*) FROM workspec WHERE LENGTH(content_uri_triggers)<>0 AND state NOT IN (2, 3, 5)");
                    try {
                        // COUNT(*) yields one row, but a missing row still maps to 0; the long is
                        // narrowed to int.
                        int count = query8.moveToNext() ? (int) query8.getLong(0) : 0;
                        query8.close();
                        return Integer.valueOf(count);
                    } catch (Throwable th8) {
                        query8.close();
                        throw th8;
                    }
            }
        } catch (Throwable throwable) {
            // sneakyThrow throws by itself, so the throw keyword here never executes; it only ends
            // this path of map.
            throw sneakyThrow(throwable);
        }
    }

    // lets checked exceptions pass through unchanged
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so the cast checks nothing and the caught object is thrown as
        // is.
        throw (T) thrown;
    }
}
