package unnamed;

import dev.ralvirex.kuper.app.ComponentsGalleryFragment;
import dev.ralvirex.kuper.app.MainActivity;

import kotlin.jvm.functions.Function0;

/** The main screen's tab fragments, made on first use (TEMP kinds until the tab branches merge). */
public final class Getter implements Function0<Object> {
    private final MainActivity activity;
    private final byte kind;

    public Getter(byte kind) {
        this(null, kind);
    }

    public Getter(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public Object get() {
        return invoke();
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 15:
            case 16:
                return ComponentsGalleryFragment.Companion.create();
            case 17:
                return ComponentsGalleryFragment.Companion.createFavoritesOnly();
            default:
                return new RequiredAppsFragment(); // TEMP until the wallpapers branch is merged
        }
    }
}
