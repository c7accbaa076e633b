/*
 * Adapts one WorkSpecQueries call to the Mapper interface. Given a KeyedMap, kind 0 fills it with
 * progress and any other kind fills it with tags, both through the stored database. It always
 * returns Unit.
 */
package unnamed;

public final class DatabaseCallback implements Mapper {
    public final byte kind;

    public final WorkSpecQueries owner;
    public final SupportDatabase db;

    public DatabaseCallback(WorkSpecQueries owner, SupportDatabase db, byte kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.db = db;
    }

    @Override
    public final Object map(Object map) {
        final KeyedMap mapFinal = (KeyedMap) map;
        WorkSpecQueries owner = this.owner;
        SupportDatabase db = this.db;

        switch (kind) {
            case 0: {
                mapFinal.getClass();
                owner.populateProgress(db, mapFinal);
                break; }

            default: {
                mapFinal.getClass();
                owner.populateTags(db, mapFinal); } }

        return Unit.INSTANCE;
    }
}
