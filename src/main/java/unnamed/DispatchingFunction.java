/*
 * For the database kind, dbLoader binds each given string as a text argument and steps the query
 * once to collect the distinct ids in column 0. It then has WorkSpecQueries fill tag and progress
 * lists for those ids, resets the query and steps again to build one WorkSpecRecord per row. Any
 * Throwable from either branch is rethrown unchanged through sneakyThrow, so checked exceptions
 * leave map without being wrapped.
 */
package unnamed;

import android.net.Uri;

import com.google.android.material.snackbar.Snackbar;

import elementskwgt.kustom.pack.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A function whose behaviour is selected by {@link #kind}: kind 0 adds an "open" action to a
 * snackbar, any other kind loads work records from the database.
 */
public final class DispatchingFunction implements Mapper {
    public final Comparable arg1;
    public final Object arg2;
    public final Object param;

    public final byte kind;


    public DispatchingFunction(Comparable param, Object param2, Object param3, byte arg4){
        super();

        this.kind = arg4;
        this.arg1 = param;
        this.arg2 = param2;
        this.param = param3;
    }


    @Override
    public final Object map(Object obj) {
        try {
            switch (this.kind) {
                case 0: {
                    Uri uri = (Uri) this.arg1;
                    ViewerActivityBase activity = (ViewerActivityBase) this.arg2;
                    File file = (File) this.param;
                    Snackbar snackbar = (Snackbar) obj;
                    snackbar.getClass();
                    if (uri != null) {
                        // With a null uri, j is not called.
                        snackbar.j(R.string.open, new ViewClickAction(activity, uri, file, (byte) 1));
                    }
                    return Unit.INSTANCE;
                }

                default: {
                    String sql = (String) this.arg1;
                    List list = (List) this.arg2;
                    WorkSpecQueries queries = (WorkSpecQueries) this.param;
                    SupportDatabase db = (SupportDatabase) obj;
                    db.getClass();
                    // Here arg1 is the SQL text, arg2 the list of bind values, param the
                    // WorkSpecQueries, and the mapped object the database.
                    return dbLoader(sql, list, queries, db);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private List dbLoader(String sql, List list, WorkSpecQueries table, SupportDatabase db) throws Throwable {
        List new_list = new ArrayList();
        // prepare sits outside the try, so a failed prepare leaves nothing to close; once
        // prepared, the statement is closed in finally even when reading throws.
        DbStatement query = db.prepare(sql);

        try {
            Iterator iterator = list.iterator();
            // Bind indices start at 1 and follow list order, so ["a", "b"] binds "a" to 1 and "b"
            // to 2.
            int i_arg = 1;
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                query.bindText(key, i_arg++);
            }
            // Both maps are keyed by the id in column 0, and an id seen on several rows still gets
            // only one empty list. map_1 is then filled with tags and map_2 with progress.
            KeyedMap map_1 = new KeyedMap(0);
            KeyedMap map_2 = new KeyedMap(0);
            while (query.step()) {
                String key_1 = query.getText(0);
                if(!map_1.containsKey(key_1)){
                    ArrayList arrayList_1 = new ArrayList();
                    map_1.put(key_1, arrayList_1);
                }

                String key_2 = query.getText(0);
                if(!map_2.containsKey(key_2)){
                    ArrayList arrayList_2 = new ArrayList();
                    map_2.put(key_2, arrayList_2);
                }
            }

            // Rewinds the statement so the second loop reads the same rows again; a stepped-out
            // statement yields no more rows until it is reset.
            query.reset();
            table.populateTags(db, map_1);
            table.populateProgress(db, map_2);
            while (query.step()) {
                String id = query.getText(0);
                WorkState state = WorkTypeConverters.intToState((int) query.getLong(1));
                byte[] outputBytes = query.getBlob(2);
                WorkData empty = WorkData.EMPTY;
                WorkData output = ByteStringUtils.dataFromBytes(outputBytes);
                // Columns are read out of order and passed in yet another order (14–16 before the
                // constraints, 3 after them). The SELECT's column order must match these indices.
                int col3 = (int) query.getLong(3);
                int col4 = (int) query.getLong(4);
                long col14 = query.getLong(14);
                long col15 = query.getLong(15);
                long col16 = query.getLong(16);
                BackoffMode backoff = WorkTypeConverters.intToBackoffPolicy((int) query.getLong(17));
                long col18 = query.getLong(18);
                long col19 = query.getLong(19);
                int col20 = (int) query.getLong(20);
                long col21 = query.getLong(21);
                int col22 = (int) query.getLong(22);
                String col23 = query.getText(23);
                NetworkKind networkKind = WorkTypeConverters.intToNetworkType((int) query.getLong(5));
                NetworkRequestData networkRequest = WorkTypeConverters.bytesToNetworkRequest(query.getBlob(6));
                // Columns 7–10 hold booleans, and any nonzero value reads as true, so 2 counts as
                // true.
                boolean col7 = (int) query.getLong(7) != 0;
                boolean col8 = (int) query.getLong(8) != 0;
                boolean col9 = (int) query.getLong(9) != 0;
                boolean col10 = (int) query.getLong(10) != 0;
                long col11 = query.getLong(11);
                long col12 = query.getLong(12);
                LinkedHashSet triggers = WorkTypeConverters.bytesToTriggers(query.getBlob(13));

                // The first pass gave every id in this result a list, so each row's lookup finds
                // one.
                Object value1 = MapUtils.getValue(map_1, query.getText(0));
                value1.getClass();
                List list1 = (List) value1;
                Object value2 = MapUtils.getValue(map_2, query.getText(0));
                value2.getClass();
                List list2 = (List) value2;
                WorkSpecRecord workSpec = new WorkSpecRecord(
                        id,
                        state,
                        output,
                        col14,
                        col15,
                        col16,
                        new WorkConstraints(networkRequest, networkKind, col7, col8, col9, col10, col11, col12, triggers),
                        col3,
                        backoff,
                        col18,
                        col19,
                        col20,
                        col4,
                        col21,
                        col22,
                        list1,
                        col23,
                        list2
                );
                new_list.add(workSpec);
            }
        }
        finally {
            query.close();
        }

        return new_list;
    }

    /**
     * The generic cast is unchecked and erased, so the original Throwable is thrown as is. The
     * RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
