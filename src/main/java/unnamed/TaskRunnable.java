package unnamed;


import androidx.appcompat.widget.Toolbar;


import dev.ralvirex.kuper.app.MainActivity;


public final class TaskRunnable implements Runnable {
    public final byte kind;

    public final Object param_1;
    public final Object param_2;
    public final Object param_3;
    public final int value;


    public TaskRunnable(MainActivity param_1, Toolbar param_2, String param_3, int value){
        super();
        kind = 0;

        this.param_1 = param_1;
        this.param_2 = param_2;
        this.param_3 = param_3;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) param_1;
                Toolbar toolBar = (Toolbar) param_2;
                String s = (String) param_3;
                int defaultValue = MainActivity.DEFAULT_SCROLL_ITEM;
                mainActivity.applyToolbarTitle(toolBar, s, value, 0);
                return;

            default:
                return;
        }
    }
}
