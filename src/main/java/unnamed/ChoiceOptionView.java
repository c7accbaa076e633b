/*
 * A MaterialRadioButton that only adds the two-argument constructor used by XML inflation, with no
 * constructor for creating it from code alone.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.radiobutton.MaterialRadioButton;

/** One row of a single-choice list; its owner unchecks the others when it is tapped. */
public final class ChoiceOptionView extends MaterialRadioButton {
    public ChoiceOptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
