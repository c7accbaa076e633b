/*
 * Converts one fixed dp size, picked by using kind as an index into SIZES_DP, to pixels with the
 * host's display metrics as read at each invoke.
 */
package unnamed;

import android.util.TypedValue;

import dev.ralvirex.kuper.app.FloatingBottomNavigationHost;

import kotlin.jvm.functions.Function0;

/** The host's sizes in pixels: kind 0 the blur radius (24dp), 1 the corner radius (28dp), 2 the stroke (1dp). */
public final class LazyFloatSupplier implements Function0<Float> {
    private static final float[] SIZES_DP = {24f, 28f, 1f};
    private final FloatingBottomNavigationHost host;
    private final byte kind;

    public LazyFloatSupplier(FloatingBottomNavigationHost host, byte kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public Float invoke() {
        // Example: kind 0 at density 2.5 gives 24 × 2.5 = 60 px. A kind above 2 throws
        // ArrayIndexOutOfBoundsException.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SIZES_DP[kind], host.getResources().getDisplayMetrics());
    }
}
