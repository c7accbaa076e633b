/*
 * Inflates the layout resource in layoutRes into rootView, or uses Fragment's default view when
 * layoutRes is 0, so layoutRes must be set before the view is created.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** The base of the dashboard's fragments: inflates {@link #layoutRes} and keeps the root view. */
public abstract class BaseFragment extends Fragment {
    public int layoutRes;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = layoutRes != 0 ? inflater.inflate(layoutRes, container, false)
                : super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference lets the old view hierarchy be collected while the fragment
        // itself lives on.
        rootView = null;
    }
}
