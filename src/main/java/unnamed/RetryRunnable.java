/*
 * The same toolbar, title and token are passed through unchanged, and only the attempt count
 * grows. For example, attempt 2 runs as attempt 3. The kind argument is not stored.
 */
package unnamed;

import androidx.appcompat.widget.Toolbar;

import dev.ralvirex.kuper.app.MainActivity;

/** Tries the toolbar title again, one attempt later. */
public final class RetryRunnable implements Runnable {
    private final MainActivity activity;
    private final Toolbar toolbar;
    private final String title;
    private final int token;
    private final int attempt;

    public RetryRunnable(MainActivity activity, Toolbar toolbar, String title, int token, int attempt, byte kind) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.title = title;
        this.token = token;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        activity.applyToolbarTitle(toolbar, title, token, attempt + 1);
    }
}
