/*
 * Shows a reorderable, swipe-to-delete list of affirmations in a RecyclerView, and each row opens
 * RecordAffirmationActivity with the row's position. The adapter keeps its own list in mItems and
 * passes removals and drag moves on to AffirmationStore, so the two orders must stay in step. A
 * swipe reaches onItemDismiss, which only marks the item in mItemsPendingRemoval and rebinds the
 * row into a red UNDO/DELETE state. Real removal happens later in
 * showAreYouSureToDeleteAffirmationWithRecord. Click handlers look up the item's current index
 * with fixPositionIfRequired, because positions captured at bind time go stale after moves.
 */
package com.teltenor.up.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltenor.up.R;
import com.teltenor.up.activity.RecordAffirmationActivity;
import com.teltenor.up.fragment.RecordFragment;
import com.teltenor.up.helper.ItemTouchHelperAdapter;
import com.teltenor.up.helper.ItemTouchHelperViewHolder;
import com.teltenor.up.helper.OnStartDragListener;
import com.teltenor.up.manager.AffirmationStore;

import app.affirmation3.Affirmation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RecordAffirmitionsAdapter extends RecyclerView.Adapter<RecordAffirmitionsAdapter.ItemViewHolder> implements ItemTouchHelperAdapter{

    /**
     * Rows in display order; an index here is the position used by RecyclerView and by
     * AffirmationStore.
     */
    private final List<Affirmation> mItems = new ArrayList<>();
    /**
     * Items that were swiped but not yet deleted; onBindViewHolder draws these in the UNDO/DELETE
     * state. Membership is tested with contains, so it depends on Affirmation.equals.
     */
    private final List<Affirmation> mItemsPendingRemoval = new ArrayList<>();
    private final OnStartDragListener mDragStartListener;
    private final Context context;

    public RecordAffirmitionsAdapter(Context context, OnStartDragListener dragStartListener, Affirmation[] affList) {
        mDragStartListener = dragStartListener;
        // addAll copies the array's elements into mItems, so later removals and swaps change only
        // this list and not the caller's array.
        mItems.addAll(Arrays.asList(affList));
        this.context = context;
    }

    /**
     * Deletes the item at position and asks first only when it has a recording. The dialog cannot
     * be cancelled, so the user must pick a button: "No" clears the pending mark and rebinds the
     * row to normal, while "Yes" removes the item from mItems, from the store and deletes its
     * recording file. An item without a recording is removed at once with no dialog.
     */
    private void showAreYouSureToDeleteAffirmationWithRecord(final Context context, final int position) {
        final Affirmation aff = mItems.get(position);

        if (aff.hasRecord()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("This affirmation has recording. Are you sure you want to delete it ?");

            builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();

                    // Unmark before rebinding so that onBindViewHolder takes the normal-row
                    // branch.
                    mItemsPendingRemoval.remove(aff);
                    notifyItemChanged(position);
                }
            });

            builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();

                    // Removes by index, so position must still be the item's current index;
                    // callers get it from fixPositionIfRequired.
                    mItems.remove(position);
                    mItemsPendingRemoval.remove(aff);
                    notifyItemRemoved(position);
                    // Rebinds the rows from position onward so their click handlers capture their
                    // shifted indices.
                    notifyItemRangeChanged(position, getItemCount());
                    AffirmationStore.getInstance().removeAffirmation(aff);
                    RecordFragment.refreshListView();
                    // deleteFile removes the recording from the app's private file storage, using
                    // the file name the affirmation holds.
                    context.deleteFile(aff.getRecordingFileName());
                }
            });

            builder.setCancelable(false);
            AlertDialog ad = builder.create();
            ad.show();

        } else {
            // Same removal as the "Yes" path, but no file is deleted because there is no
            // recording.
            mItems.remove(position);
            mItemsPendingRemoval.remove(aff);
            notifyItemRemoved(position);
            AffirmationStore.getInstance().removeAffirmation(aff);
            RecordFragment.refreshListView();
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.record_affirmations_list_item, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int pos) {
        // Holders are recycled, so each of the three branches below resets the visibility, text,
        // colours and listeners it relies on instead of trusting an earlier binding.
        final Affirmation aff = mItems.get(pos);

        if (aff.getText() == "Add affirmation") {

            // Placeholder row for adding an affirmation: tapping its text calls
            // RecordFragment.onAddAffirmationClick, and the record label and arrow are hidden.
            holder.affTextView.setText(aff.getText());
            holder.affTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordFragment.onAddAffirmationClick(v);
                }
            });
            holder.affTextView.setTextColor(ContextCompat.getColor(context, R.color.tabMenuBackground));
            holder.affTextView.setTypeface(null, Typeface.NORMAL);
            holder.affirmationHashTagTextView.setText("");
            holder.recordAffText.setVisibility(View.GONE);
            holder.arrowImage.setVisibility(View.GONE);
            // Clears a whole-row listener left over from a recycled normal row, so only the text
            // responds here.
            holder.itemView.setOnClickListener(null);
            int addRowColor = context.getResources().getColor(R.color.white);
            holder.itemView.setBackgroundColor(addRowColor);
            holder.constraintLayoutRecordList.setBackgroundColor(addRowColor);

        } else if (!mItemsPendingRemoval.contains(aff)) {

            // Normal row: italic grey text, the hashtag line, and either a Record label or an
            // arrow depending on whether a recording exists.
            holder.affTextView.setText(aff.getText());
            holder.affTextView.setOnClickListener(null);
            holder.affTextView.setTypeface(null, Typeface.ITALIC);

            int color = Color.parseColor("#868686");
            holder.affTextView.setTextColor(color);

            String hashtag = aff.toHashTagString();
            // Visibility is restored because the UNDO branch hides this view on holders that may
            // be reused here.
            holder.affirmationHashTagTextView.setVisibility(View.VISIBLE);
            // toHashTagString can return null; an empty line is shown then.
            if (hashtag != null) {
                holder.affirmationHashTagTextView.setText(hashtag);
            } else {
                holder.affirmationHashTagTextView.setText("");
            }

            // A row with a recording shows only the arrow; a row without one shows the Record
            // label instead.
            if (aff.hasRecord()) {
                holder.recordAffText.setVisibility(View.GONE);
                holder.arrowImage.setVisibility(View.VISIBLE);
            } else {
                holder.recordAffText.setText("Record");
                holder.recordAffText.setTextColor(context.getResources().getColor(R.color.tabMenuBackground));
                holder.recordAffText.setOnClickListener(null);
                holder.recordAffText.setVisibility(View.VISIBLE);
                holder.arrowImage.setVisibility(View.GONE);
            }

            // The row, the Record label, the arrow, the text and the hashtag line all start
            // RecordAffirmationActivity with the same extra. The position is looked up at click
            // time because pos may be stale after a drag.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int positionToPass = fixPositionIfRequired(pos, aff);

                    Intent recordIntent = new Intent(context, RecordAffirmationActivity.class);
                    // AFFIRMATION_POSITION is the index in mItems, which matches the store only
                    // while both lists keep the same order.
                    recordIntent.putExtra("AFFIRMATION_POSITION", positionToPass);
                    context.startActivity(recordIntent);
                }
            });

            holder.recordAffText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int positionToPass = fixPositionIfRequired(pos, aff);

                    Intent recordIntent = new Intent(context, RecordAffirmationActivity.class);
                    recordIntent.putExtra("AFFIRMATION_POSITION", positionToPass);
                    context.startActivity(recordIntent);
                }
            });

            holder.arrowImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int positionToPass = fixPositionIfRequired(pos, aff);

                    Intent recordIntent = new Intent(context, RecordAffirmationActivity.class);
                    recordIntent.putExtra("AFFIRMATION_POSITION", positionToPass);
                    context.startActivity(recordIntent);
                }
            });

            // Replaces the null listener set earlier in this branch.
            holder.affTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int positionToPass = fixPositionIfRequired(pos, aff);

                    Intent recordIntent = new Intent(context, RecordAffirmationActivity.class);
                    recordIntent.putExtra("AFFIRMATION_POSITION", positionToPass);
                    context.startActivity(recordIntent);
                }
            });

            holder.affirmationHashTagTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int positionToPass = fixPositionIfRequired(pos, aff);

                    Intent recordIntent = new Intent(context, RecordAffirmationActivity.class);
                    recordIntent.putExtra("AFFIRMATION_POSITION", positionToPass);
                    context.startActivity(recordIntent);
                }
            });

            int normalColor = context.getResources().getColor(R.color.white);
            holder.itemView.setBackgroundColor(normalColor);
            holder.constraintLayoutRecordList.setBackgroundColor(normalColor);

        } else {

            // UNDO
            holder.affTextView.setVisibility(View.GONE);
            // Everything is hidden first, then only two labels are shown again: recordAffText
            // becomes DELETE and affTextView becomes UNDO, on a red background.
            holder.recordAffText.setVisibility(View.GONE);
            holder.arrowImage.setVisibility(View.GONE);
            holder.affirmationHashTagTextView.setVisibility(View.GONE);

            holder.recordAffText.setText("DELETE");
            holder.recordAffText.setTextColor(Color.WHITE);
            holder.recordAffText.setVisibility(View.VISIBLE);
            holder.recordAffText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The current index is looked up before deleting, since moves or other
                    // deletions may have shifted this row.
                    int positionToPass = fixPositionIfRequired(pos, aff);

                    showAreYouSureToDeleteAffirmationWithRecord(context, positionToPass);
                }
            });

            holder.affTextView.setText("UNDO");
            holder.affTextView.setTypeface(null, Typeface.BOLD);
            holder.affTextView.setTextColor(Color.WHITE);
            holder.affTextView.setVisibility(View.VISIBLE);
            holder.affTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unmarking first makes the rebind draw the normal state.
                    mItemsPendingRemoval.remove(aff);

                    int positionToPass = fixPositionIfRequired(pos, aff);

                    notifyItemChanged(positionToPass); // rebind so the row shows its normal state again
                }
            });

            int undoBackgroundColor = Color.parseColor("#D32F2F");
            holder.itemView.setBackgroundColor(undoBackgroundColor);
            holder.constraintLayoutRecordList.setBackgroundColor(undoBackgroundColor);
            // Whole-row clicks are disabled so that only UNDO and DELETE respond.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public void onItemDismiss(final int position) {
        // A swipe does not delete; it marks the item and rebinds its row. The "Add affirmation"
        // row is never marked, so its rebind simply redraws the placeholder.
        final Affirmation aff = mItems.get(position);

        if (aff.getText() != "Add affirmation") {
            mItemsPendingRemoval.add(aff);
        }
        notifyItemChanged(position);
    }

    /**
     * Swaps the two entries instead of shifting the ones between them, and the store is given the
     * same pair so both orders stay equal; for example, moving from 2 to 3 swaps indices 2 and 3.
     * Returning true tells the touch helper the move was accepted.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Change the order of items in our ArrayList
        Collections.swap(mItems, fromPosition, toPosition);

        // Notify the adapter of the move
        notifyItemMoved(fromPosition, toPosition);

        // Change the order of our items in the ArrayList of Affirmations Manager
        AffirmationStore.getInstance().replaceIndexAfterReorder(fromPosition, toPosition);

        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up the row's views once per inflated row; onItemSelected and onItemClear change the
     * row's highlight while it is being dragged.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView affTextView;
        public final TextView affirmationHashTagTextView;
        public final TextView recordAffText;
        public final ImageView arrowImage;
        public final ConstraintLayout constraintLayoutRecordList;

        public ItemViewHolder(View itemView) {
            super(itemView);
            affTextView = (TextView) itemView.findViewById(R.id.affirmationRecordTextView);
            affirmationHashTagTextView = (TextView) itemView.findViewById(R.id.affirmationHashTagTextView);
            recordAffText = (TextView) itemView.findViewById(R.id.affirmationRecordButtonTextView);
            arrowImage = (ImageView) itemView.findViewById(R.id.affirmationRecordArrowImage);
            constraintLayoutRecordList = (ConstraintLayout) itemView.findViewById(R.id.constraintLayoutRecordList);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // A colour of 0 is fully transparent, which drops the white set in onBindViewHolder
            // until the next rebind.
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * Appends the item and reports only the new last index; with 4 items, the new one lands at
     * index 4 and notifyItemInserted(4) is called.
     */
    public void onItemAddInEnd(Affirmation aff) {

        mItems.add(aff);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Returns aff's current index in mItems by scanning with equals, or po when aff is not found.
     * For example, an item bound at pos 3 and later dragged to index 1 without a rebind returns 1.
     * If two equal affirmations are in the list, the first match wins.
     */
    private int fixPositionIfRequired(int po, Affirmation aff) {

        int retPos = po;

        if (mItems != null) {

            int i = 0;
            for (Affirmation a : mItems) {
                if (a.equals(aff)) {
                    retPos = i;
                    break;
                }
                i++;
            }
        }

        return retPos;
    }
}
