/*
 * Wraps platform WindowInsets in an InsetsImpl chosen by API level. fromWindowInsets builds the
 * wrapper and, for an attached view, copies the view's root insets and root view state into the
 * impl. The side getters read the impl's system insets. equals and hashCode delegate to the impl,
 * which InsetsAnimationListener relies on to skip repeated dispatches.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

public final class WindowInsetsWrapper {

    public final InsetsImpl impl;

    /**
     * Shared consumed instance, picked from the API 34, API 30 or base impl class when the class
     * loads.
     */
    public static WindowInsetsWrapper CONSUMED;

    static {
        int api = Build.VERSION.SDK_INT;
        CONSUMED =
                api >= 34
                        ? InsetsImplApi34.CONSUMED
                        : api >= 30 ? InsetsImplApi30.CONSUMED : InsetsImpl.CONSUMED;
    }

    public WindowInsetsWrapper() {
        // This form builds a base InsetsImpl with no platform insets behind it.
        this.impl = new InsetsImpl(this);
    }

    public WindowInsetsWrapper(WindowInsets nativeInsets) {
        int api = Build.VERSION.SDK_INT;
        if (api >= 35) {
            this.impl = new InsetsImplApi35(this, nativeInsets);
        } else if (api >= 34) {
            this.impl = new InsetsImplApi34(this, nativeInsets);
        } else if (api >= 31) {
            this.impl = new InsetsImplApi31(this, nativeInsets);
        } else if (api >= 30) {
            this.impl = new InsetsImplApi30(this, nativeInsets);
        } else {
            this.impl = new InsetsImplLegacy(this, nativeInsets);
        }
    }

    public static WindowInsetsWrapper fromWindowInsets(
            WindowInsets nativeInsets,
            View view
    ) {

        WindowInsetsWrapper compatInsets =
                new WindowInsetsWrapper(Objects.requireNonNull(nativeInsets));

        // A null or detached view leaves the wrapper holding only the platform insets.
        if (view != null && view.isAttachedToWindow()) {

            WindowInsetsWrapper viewInsets =
                    ViewInsetsHelper.getRootWindowInsets(view);

            InsetsImpl insetsImpl = compatInsets.impl;

            // Runs in this order: root insets, root view bounds and state, syncState, then the
            // window's system UI visibility.
            insetsImpl.setRootWindowInsets(viewInsets);

            View rootView = view.getRootView();

            insetsImpl.copyRootViewBounds(rootView);
            insetsImpl.applyRootViewState(rootView);
            insetsImpl.syncState();
            insetsImpl.setSystemUiVisibility(
                    view.getWindowSystemUiVisibility()
            );
        }

        return compatInsets;
    }

    public final int getBottom() {
        return this.impl.getSystemInsets().bottom;
    }

    public final int getLeft() {
        return this.impl.getSystemInsets().left;
    }

    public final int getRight() {
        return this.impl.getSystemInsets().right;
    }

    public final int getTop() {
        return this.impl.getSystemInsets().top;
    }

    public final WindowInsets toWindowInsets() {
        // Only impls extending PlatformInsetsImpl hold the platform object; every other impl
        // returns null.
        return this.impl instanceof PlatformInsetsImpl ? ((PlatformInsetsImpl) this.impl).platformInsets
                : null;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowInsetsWrapper)) {
            return false;
        }
        WindowInsetsWrapper other = (WindowInsetsWrapper) obj;
        return Objects.equals(this.impl, other.impl);
    }

    @Override
    public final int hashCode() {
        InsetsImpl insetsImpl = this.impl;
        // A null impl hashes to 0, which is consistent with Objects.equals treating two null impls
        // as equal.
        return insetsImpl == null ? 0 : insetsImpl.hashCode();
    }
}
