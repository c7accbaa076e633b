/*
 * Runnable that, for mode 0, sets the WallpaperStatusPill's pill view visibility directly, and for
 * any other mode calls the pill's hide() instead.
 */
package unnamed;

public final class DelayedHider implements Runnable {
    public final byte mode;
    public final WallpaperStatusPill wallpaperStatusPill;

    public DelayedHider(WallpaperStatusPill pill, byte mode) {
        this.mode = mode;
        this.wallpaperStatusPill = pill;
    }

    @Override
    public final void run() {
        android.view.View pillView;
        switch (mode) {
            case 0:
                pillView = wallpaperStatusPill.pill;
                pillView.setVisibility(8);
                return;
            default:
                wallpaperStatusPill.hide();
        }
    }
}
