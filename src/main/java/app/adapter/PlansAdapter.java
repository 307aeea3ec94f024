package app.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListAdapter;

import app.datastore.ActionHandler;
import app.ui.adapter.MixedItemHolder;
import diff.ItemComparator;

/** The listen screen's playlists, one hashtag row (MixedItemHolder kind 0) each; a tap hands the row to [onClick]. */
public final class PlansAdapter extends ListAdapter<Object, MixedItemHolder> {
    private final ActionHandler onClick;

    public PlansAdapter(ActionHandler onClick) {
        super(new ItemComparator(21));
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public MixedItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MixedItemHolder(parent, onClick);
    }

    @Override
    public void onBindViewHolder(@NonNull MixedItemHolder holder, int position) {
        holder.bind(getItem(position));
    }
}
