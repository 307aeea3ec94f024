package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.affirmation3.Goal;

import com.teltenor.up.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding goals list: one row per goal; tapping a row toggles the goal's selection.
 */
public final class GoalsAdapter extends RecyclerView.Adapter<GoalsAdapter.GoalHolder> {
    /**
     * Held as assigned; replacing or editing it from outside needs a notify call, as the adapter
     * notifies only its own toggles.
     */
    public List<Goal> items = new ArrayList<>();

    @Override
    public GoalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goal, parent, false);
        return new GoalHolder(view);
    }

    @Override
    public void onBindViewHolder(GoalHolder holder, int position) {
        Goal goal = items.get(position);
        holder.name.setText(goal.getName());
        // The selected state and both colors follow isSelected: primary with white text when
        // selected, white with black text otherwise.
        holder.itemView.setSelected(goal.isSelected());
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                goal.isSelected() ? R.color.colorPrimary : R.color.colorWhite));
        holder.name.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                goal.isSelected() ? R.color.colorWhite : R.color.color_black_pure));
        holder.itemView.setOnClickListener(v -> {
            // The Goal is changed in place, so the selection is kept in the items list itself.
            goal.setSelected(!goal.isSelected());
            // Rebinds only this row.
            notifyItemChanged(holder.getBindingAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class GoalHolder extends RecyclerView.ViewHolder {
        final TextView name;

        GoalHolder(View view) {
            super(view);
            name = view.findViewById(R.id.goal_name);
        }
    }
}
