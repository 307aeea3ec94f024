/*
 * The initial label of each row's button is read from AffirmationStore.isExist. After that, the
 * button's own text serves as the toggle state. Each click either switches the label and calls the
 * matching handler or, when the store refuses another affirmation, shows the activity's dialog and
 * leaves the button unchanged. Each row is inflated fresh on every getView call, so no state is
 * carried over from recycled rows.
 */
package com.teltenor.up.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.teltenor.up.R;
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity;
import com.teltenor.up.manager.AffirmationStore;

import app.affirmation3.Affirmation;
import clicks.ClickHandlers;

/**
 * Lists the affirmations of one category, each with a SELECT/CANCEL toggle tied to
 * AffirmationStore; selectHandler and cancelHandler carry out the two changes.
 */
public class SelectInsideCategoriesAdapter extends ArrayAdapter<Affirmation> {
    private final Context context;
    private final Affirmation[] values;
    /**
     * The store instance is fetched once, when the adapter is built, and is used for every row.
     */
    private AffirmationStore affm = AffirmationStore.getInstance();
    private final ClickHandlers selectHandler;
    private final ClickHandlers cancelHandler;

    public SelectInsideCategoriesAdapter(Context context, Affirmation[] affirmitions,
                                         ClickHandlers selectHandler, ClickHandlers cancelHandler) {
        super(context, -1, affirmitions);
        this.context = context;
        this.values = affirmitions;
        this.selectHandler = selectHandler;
        this.cancelHandler = cancelHandler;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.select_inside_category_list_item, parent, false);

        TextView affText = (TextView) rowView.findViewById(R.id.affText);
        TextView affUsedBy = (TextView) rowView.findViewById(R.id.affUsedBy);
        Button affSelectButton = (Button) rowView.findViewById(R.id.affSelectButton);

        final Affirmation aff = values[position];
        final String str_affText = aff.getText();
        String str_affUsedBy = aff.getUsedBy();

        affText.setText(str_affText);
        // The "selected by" prefix is put in front of whatever getUsedBy returns.
        affUsedBy.setText("selected by " + str_affUsedBy);

        // set relevant text due to selection.
        if (affm.isExist(aff)) {
            updateSelectedAffirmitionButton(affSelectButton);
        } else {
            updateCancelledAffirmitionButton(affSelectButton);
        }

        affSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn = (Button) v;

                // The label is the state: "SELECT" means the item is not chosen yet, and any other
                // text is treated as chosen.
                if (btn.getText().toString().equals("SELECT")) {

                    // Make sure the user is still allowed to add another affirmation
                    if (affm.canAddAffirmtion()) {
                        // The label is changed before the handler runs, and only when
                        // canAddAffirmtion allows another affirmation.
                        updateSelectedAffirmitionButton(btn);
                        selectHandler.onAffirmation(aff);
                    } else {
                        // When the limit is reached, the dialog is shown and the button keeps its
                        // SELECT label.
                        SelecetAffirmitionInCategoryActivity.showDialog();
                    }
                } else {
                    updateCancelledAffirmitionButton(btn);
                    cancelHandler.onAffirmation(aff);
                }
            }
        });

        return rowView;
    }

    private void updateSelectedAffirmitionButton(Button btn) {
        btn.setText("CANCEL");
        // White text is set because the button_cancel background is applied below.
        btn.setTextColor(context.getResources().getColor(R.color.white));
        btn.setBackgroundResource(R.drawable.button_cancel);
    }

    private void updateCancelledAffirmitionButton(Button btn) {
        btn.setText("SELECT");
        btn.setTextColor(context.getResources().getColor(R.color.turquoise_dark));
        // Both calls clear the background, so the button_cancel drawable from an earlier selection
        // does not remain.
        btn.setBackground(null);
        btn.setBackgroundResource(0);
    }

}
