package app.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.Slider;
import com.teltenor.up.R;

/** View binding of layout/affirmation_settings (the listen settings sheet). */
public final class AffirmationSettingsBinding implements ViewBinding {
    public final LinearLayout root;
    public final TextView autoClose;
    public final TextView set;
    public final CompoundButton dubbingSwitch;
    public final Slider slider;
    public final Slider secondSlider;
    public final TextView infoText;
    public final View reset;

    /**
     * findViewById gives null for an id the layout lacks; that field then stays null with no error
     * here.
     */
    private AffirmationSettingsBinding(LinearLayout root) {
        this.root = root;
        this.autoClose = root.findViewById(R.id.autoClose);
        this.set = root.findViewById(R.id.set);
        this.dubbingSwitch = root.findViewById(R.id.dubbingSwitch);
        this.slider = root.findViewById(R.id.slider);
        this.secondSlider = root.findViewById(R.id.secondSlider);
        this.infoText = root.findViewById(R.id.infoText);
        this.reset = root.findViewById(R.id.reset);
    }

    public static AffirmationSettingsBinding bind(View view) {
        // The view must be the layout's root LinearLayout, else the cast throws
        // ClassCastException.
        return new AffirmationSettingsBinding((LinearLayout) view);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
