/*
 * Shows a list of Goal objects as toggle buttons in a RecyclerView, with one button per goal and
 * the goal's name as its label. A tap flips the goal's own selected flag and swaps the button
 * background between the selected and unselected drawables. Because the choice is stored on the
 * objects themselves, getCategories returns the same list with every selection already recorded in
 * it.
 */
package com.teltenor.up.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.teltenor.up.R;
import app.affirmation3.Goal;

import java.util.List;

/**
 * Categories Adapter.
 */

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {

    /**
     * Must be set through setItems before the list is laid out, because getItemCount reads its
     * size directly; setItems only swaps the reference.
     */
    private List<Goal> categories;

    public void setItems(List<Goal> categories) {
        this.categories = categories;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selection, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.bind(categories.get(position));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public List<Goal> getCategories() {
        return categories;
    }

    public class Holder extends RecyclerView.ViewHolder {

        private Context context;
        private Button selectionBtn;

        public Holder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            selectionBtn = (Button) itemView.findViewById(R.id.selectionBtn);
        }

        /**
         * A fresh listener bound to this goal is attached on every bind, so a recycled holder
         * never toggles the goal it showed before.
         */
        public void bind(Goal category) {
            selectionBtn.setText(category.getName());
            selectionBtn.setBackground(getBackgroundDrawable(category));
            selectionBtn.setOnClickListener(new OnSelectionClickListener(category));
        }

        /**
         * Picks the background from the goal's current flag, so both bind and the click handler
         * draw the same state.
         */
        private Drawable getBackgroundDrawable(Goal category) {
            return context.getResources().getDrawable(category.isSelected() ? R.drawable.selection_selected : R.drawable.selection_unselected);
        }

        private class OnSelectionClickListener implements View.OnClickListener {

            private final Goal category;

            private OnSelectionClickListener(Goal category) {
                this.category = category;
            }

            @Override
            public void onClick(View v) {
                category.setSelected(!category.isSelected());
                v.setBackground(getBackgroundDrawable(category));
            }

        }
    }
}
