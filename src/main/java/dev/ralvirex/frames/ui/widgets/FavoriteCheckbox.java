/*
 * A checkbox drawn with the heart selector, whose clicks are gated by canCheck in performClick.
 * While checking is off, only the disabled listener runs. setCanCheck stores the flag and changes
 * nothing on screen.
 */
package dev.ralvirex.frames.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import elementskwgt.kustom.pack.R;

/**
 * The heart on a card. While checking is not allowed, a tap leaves the state as it is and runs the
 * disabled-click listener instead.
 */
public class FavoriteCheckbox extends AppCompatCheckBox {
    /**
     * Defaults to true, so a new checkbox toggles like any other.
     */
    private boolean canCheck = true;
    private Runnable onDisabledClickListener;

    public FavoriteCheckbox(Context context) {
        this(context, null);
    }

    public FavoriteCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(R.drawable.ic_favorite_selector);
    }

    public void setCanCheck(boolean canCheck) {
        this.canCheck = canCheck;
    }

    public void setOnDisabledClickListener(Runnable listener) {
        this.onDisabledClickListener = listener;
    }

    @Override
    public boolean performClick() {
        if (!canCheck) {
            if (onDisabledClickListener != null) {
                onDisabledClickListener.run();
            }
            // Returning false here skips super.performClick, which is what toggles the state and
            // calls the click listener, so neither happens.
            return false;
        }
        return super.performClick();
    }
}
