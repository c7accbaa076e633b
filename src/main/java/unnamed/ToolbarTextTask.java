/*
 * Sets a toolbar title when run, but first compares its token with the activity's current
 * toolbarTitleToken so a task posted before a newer title does nothing.
 */
package unnamed;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import dev.ralvirex.kuper.app.MainActivity;

/** Puts the title on the toolbar's title view with a short fade, unless a newer title came since. */
public final class ToolbarTextTask implements Runnable {
    private final int token;
    private final MainActivity activity;
    private final TextView titleView;
    private final String title;
    private final int attempt;
    private final Toolbar toolbar;

    public ToolbarTextTask(int token, MainActivity activity, TextView titleView, String title, int attempt, Toolbar toolbar) {
        this.token = token;
        this.activity = activity;
        this.titleView = titleView;
        this.title = title;
        this.attempt = attempt;
        this.toolbar = toolbar;
    }

    @Override
    public void run() {
        // Example: a task made with token 4 returns at once once the activity's token has moved to
        // 5; a null title also ends it.
        if (token != activity.toolbarTitleToken || title == null) {
            return;
        }
        toolbar.setTitle(title);
        // The view's text is replaced only when it differs, but the fade from alpha 0 to 1 over
        // 150 ms runs either way.
        if (!title.contentEquals(titleView.getText())) {
            titleView.setText(title);
        }
        titleView.setAlpha(0f);
        titleView.animate().alpha(1f).setDuration(150L).start();
    }
}
