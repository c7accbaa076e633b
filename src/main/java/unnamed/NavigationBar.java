package unnamed;

import android.view.Menu;

import com.google.android.material.navigation.NavigationBarView;

/** What the main screen uses of its bottom bar (Material's NavigationBarView has all of it). */
public interface NavigationBar {
    Menu getMenu();

    int getSelectedItemId();

    void setSelectedItemId(int itemId);

    void setOnItemSelectedListener(NavigationBarView.OnItemSelectedListener listener);

    void setOnItemReselectedListener(NavigationBarView.OnItemReselectedListener listener);
}
