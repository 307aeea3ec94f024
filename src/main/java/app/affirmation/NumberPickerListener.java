/*
 * Mirrors a NumberPicker's value into a TextView. Position 0 clears the text, and any other
 * position looks up a label and formats it with the PickerOptions format resource.
 */
package app.affirmation;

import android.widget.NumberPicker;
import android.widget.TextView;

import app.collections.ArrayHelpers;
import app.picker.PickerOptions;

public final class NumberPickerListener implements NumberPicker.OnValueChangeListener {
    public final String[] labels;
    public final TextView valueView;
    public final AffirmationSettingsFragment owner;
    public final PickerOptions format;

    public NumberPickerListener(TextView textView, String[] strArr, AffirmationSettingsFragment affirmationSettingsFragment, PickerOptions pickerOptions) {
        this.valueView = textView;
        this.labels = strArr;
        this.owner = affirmationSettingsFragment;
        this.format = pickerOptions;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        TextView tv = this.valueView;
        if (newVal != 0) {
            // For newVal 3 the text becomes formatRes applied to labels[3]; a null from the lookup
            // is replaced by an empty string before formatting.
            String str = (String) ArrayHelpers.getOrNull(newVal, this.labels);
            if (str == null) {
                str = "";
            }
            tv.setText(this.owner.getResources().getString(this.format.formatRes, str));
            return;
        }
        tv.setText("");
    }
}
