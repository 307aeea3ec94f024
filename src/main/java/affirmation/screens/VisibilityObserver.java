package affirmation.screens;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;

import databinding.BackgroundPlayerBinding;

/**
 * Observer for the background player; observerId 0 shows the premium state (the notice hides and
 * the switch works for premium users) and any other id sets the switch state.
 */
public final class VisibilityObserver implements Observer {
    public final int observerId;
    public final BackgroundPlayerFragment fragment;

    public VisibilityObserver(BackgroundPlayerFragment playerFragment, int i) {
        this.observerId = i;
        this.fragment = playerFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.observerId) {
            case 0:
                boolean isPremium = ((Boolean) obj).booleanValue();
                BackgroundPlayerFragment playerFragment = this.fragment;
                BackgroundPlayerBinding playerBinding = (BackgroundPlayerBinding) playerFragment.binding;
                if (playerBinding != null) {
                    View view = playerBinding.premiumNotice;
                    if (view != null) {
                        // 8 is View.GONE and 0 is View.VISIBLE, so the premium notice hides for
                        // premium users.
                        view.setVisibility(isPremium ? 8 : 0);
                    }
                }
                BackgroundPlayerBinding binding = (BackgroundPlayerBinding) playerFragment.binding;
                if (binding != null) {
                    View view2 = binding.useAnotherAppSwitch;
                    if (view2 != null) {
                        // The switch works only for premium users.
                        view2.setEnabled(isPremium);
                    }
                }
                return;
            default:
                boolean value = ((Boolean) obj).booleanValue();
                BackgroundPlayerFragment playerFragment2 = this.fragment;
                BackgroundPlayerBinding binding2 = (BackgroundPlayerBinding) playerFragment2.binding;
                if (binding2 != null) {
                    // Each step is skipped when the binding or the toggle is null, so an update
                    // that arrives after the view is destroyed is ignored.
                    SwitchCompat switchCompat = binding2.useAnotherAppSwitch;
                    if (switchCompat != null) {
                        switchCompat.setChecked(value);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
