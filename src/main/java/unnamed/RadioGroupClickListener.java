/*
 * Runs a click on one item of a radio-style group: it tells the owner which index was chosen, then
 * checks the clicked item and unchecks every other matching child of the group.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

public final class RadioGroupClickListener implements View.OnClickListener {
    public final SwitchCallback owner;
    public final int index;
    public final LinearLayoutCompat group;
    public final CheckableItemView selected;

    public RadioGroupClickListener(SwitchCallback owner, int index, LinearLayoutCompat group, CheckableItemView selected) {
        this.owner = owner;
        this.index = index;
        this.group = group;
        this.selected = selected;
    }

    @Override
    public final void onClick(View view) {
        this.owner.onSelected(index);
        group.getClass();
        // Only children that pass ViewPredicate are visited, and each one is cast to
        // CheckableItemView, so a checked state is never left on two items.
        FilteredIterator it = new FilteredIterator(new FilteredIterable(new ChildViewSource(group, (byte) 3), true, ViewPredicate.INSTANCE));
        while (it.hasNext()) {
            CheckableItemView compoundButton = (CheckableItemView) it.next();
            compoundButton.setChecked(compoundButton == selected);
        }
    }
}
