/*
 * Runnable that hands a title, one toolbar and an int value to MainActivity.applyToolbarTitle,
 * with a trailing argument of 0. The only constructor sets kind to 0, so run always takes the
 * title branch, and the default branch does nothing.
 */
package unnamed;


import androidx.appcompat.widget.Toolbar;


import dev.ralvirex.kuper.app.MainActivity;


public final class TaskRunnable implements Runnable {
    public final byte kind;

    public final Object owner;
    public final Object subject;
    public final Object argument;
    /**
     * DeferredAction passes the just-incremented toolbarTitleToken here.
     */
    public final int value;


    public TaskRunnable(MainActivity activity, Toolbar toolbar, String title, int value){
        super();
        kind = 0;

        this.owner = activity;
        this.subject = toolbar;
        this.argument = title;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) owner;
                Toolbar toolbar = (Toolbar) subject;
                String title = (String) argument;
                mainActivity.applyToolbarTitle(toolbar, title, value, 0);
                return;

            default:
                return;
        }
    }
}
