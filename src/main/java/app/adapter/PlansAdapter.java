package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenor.up.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import uimodel.HashTagItem;

/** The listen screen's playlists: "All" and each hashtag of my affirmations; a tap chooses one. */
public final class PlansAdapter extends ListAdapter<HashTagItem, PlansAdapter.Holder> {
    private final Function1<HashTagItem, Unit> onClick;

    public PlansAdapter(Function1<HashTagItem, Unit> onClick) {
        super(new DiffUtil.ItemCallback<HashTagItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull HashTagItem a, @NonNull HashTagItem b) {
                return a.title.equals(b.title);
            }

            @Override
            public boolean areContentsTheSame(@NonNull HashTagItem a, @NonNull HashTagItem b) {
                return a.equals(b);
            }
        });
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder((CheckedTextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.hashtag_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        HashTagItem item = getItem(position);
        holder.text.setText(label(holder.text.getContext(), item.title));
        holder.text.setChecked(item.checkBox);
        holder.text.setOnClickListener(v -> onClick.invoke(item));
    }

    /** "All" reads "All affirmations"; a hashtag reads "#tag". */
    public static String label(android.content.Context context, String tag) {
        return tag == null || tag.equals("All") ? context.getString(R.string.listen_all_affirmations) : "#" + tag;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        Holder(CheckedTextView text) {
            super(text);
            this.text = text;
        }
    }
}
