/*
 * As a StatefulRecyclerFragment, this fragment supplies the search filter, the reload hook and the
 * step that puts items on screen. The adapter reads only its own shown list, which showItems
 * replaces whole. The fragment loads nothing itself: refreshData hands reloading to MainActivity.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dev.ralvirex.kuper.app.MainActivity;

import elementskwgt.kustom.pack.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The setup tab: the apps the pack needs; tapping one opens its store page. */
public final class RequiredAppsFragment extends StatefulRecyclerFragment<StoreLinkRequest> {
    /**
     * Kept apart from the base items so adapter positions always index exactly what was last
     * shown.
     */
    private final ArrayList<StoreLinkRequest> shown = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_required_app, parent, false);
            // An empty anonymous holder is enough, since the row's text views are looked up again
            // on each bind.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StoreLinkRequest app = shown.get(position);
            ((TextView) holder.itemView.findViewById(R.id.required_app_name)).setText(app.name);
            ((TextView) holder.itemView.findViewById(R.id.required_app_reason)).setText(app.reason);
            // The store link is built from packageName alone; opening it is left to
            // CommonUtils.openLink.
            holder.itemView.setOnClickListener(view -> CommonUtils.openLink(view.getContext(),
                    "https://play.google.com/store/apps/details?id=" + app.packageName));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            recyclerView.setAdapter(adapter);
            // An empty item list when the view is created is shown as still loading.
            recyclerView.setLoading(items.isEmpty());
        }
    }

    @Override
    public ArrayList filterItems(String query, ArrayList items) {
        // Both sides are lowercased with Locale.ROOT, so matching does not depend on the device
        // language. Example: "KWGT" matches "Kustom KWGT". An empty query matches every name.
        String needle = query.toLowerCase(Locale.ROOT);
        ArrayList<StoreLinkRequest> found = new ArrayList<>();
        for (Object item : items) {
            if (((StoreLinkRequest) item).name.toLowerCase(Locale.ROOT).contains(needle)) {
                found.add((StoreLinkRequest) item);
            }
        }
        return found;
    }

    @Override
    public void refreshData() {
        // Outside MainActivity, or when detached, a refresh does nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).startDataLoad();
        }
    }

    @Override
    public void showItems(List items) {
        shown.clear();
        shown.addAll(items);
        // Every row is rebound, with no diffing.
        adapter.notifyDataSetChanged();
    }
}
