/*
 * Observer shared by PlayerFragment's streams, where kind decides how each value is cast and
 * shown. Kinds 0 to 3 show a message dialog built from the string, each with different buttons and
 * PlayerAction callbacks. Kind 4 sets the hashtag text, kind 5 feeds the plans list, kind 6
 * applies a loading state and kind 7 starts or stops a pulsing animation on the toggle button. Any
 * other kind moves the progress bar. Kinds 1, 4, 6, 7 and the progress kind check the binding
 * first and drop values that arrive with no view.
 */
package affirmation.screens;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

import app.adapters.PlansAdapter;
import app.player.PlayerViewHolder;
import app.state.LoadingState;

import java.util.List;

import uimodel.HashTagItem;

public final class StateObserver implements Observer<Object> {
    public final PlayerFragment owner;
    public final int kind;

    public StateObserver(PlayerFragment playerFragment, int i) {
        this.kind = i;
        this.owner = playerFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                PlayerFragment playerFragment = this.owner;
                // Kinds 0 and 1 share the first two resources but differ in the third and in the
                // PlayerAction used (3 versus 0); only kind 1 requires a live binding.
                playerFragment.showMessageDialog((String) obj, Integer.valueOf(2131952163), Integer.valueOf(2131951711), Integer.valueOf(2131952124), null, new PlayerAction(playerFragment, 3));
                return;
            case 1:
                String str = (String) obj;
                if (this.owner.binding != null) {
                    this.owner.showMessageDialog(str, Integer.valueOf(2131952163), Integer.valueOf(2131951711), Integer.valueOf(2131951898), null, new PlayerAction(this.owner, 0));
                    return;
                }
                return;
            case 2:
                // Kind 2 passes both trailing callbacks, one PlayerAction each; kind 3 passes
                // none, only the platform OK string.
                this.owner.showMessageDialog((String) obj, null, Integer.valueOf(2131951762), Integer.valueOf(2131951768), new PlayerAction(this.owner, 1), new PlayerAction(this.owner, 2));
                return;
            case 3:
                this.owner.showMessageDialog((String) obj, null, Integer.valueOf(android.R.string.ok), null, null, null);
                return;
            case 4:
                HashTagItem hashTagItem = (HashTagItem) obj;
                ViewBinding viewBinding = this.owner.binding;
                if (viewBinding != null) {
                    ((PlayerViewHolder) viewBinding).hashTagText.setText(hashTagItem.title);
                    return;
                }
                return;
            case 5:
                List list = (List) obj;
                PlayerFragment playerFragment2 = this.owner;
                PlansAdapter listAdapter = playerFragment2.adapter;
                if (listAdapter != null) {
                    // Submits the list to the adapter's differ.
                    listAdapter.submitList(list);
                    return;
                }
                return;
            case 6:
                LoadingState playerState = (LoadingState) obj;
                BaseScreenFragment baseScreenFragment = this.owner;
                ViewBinding viewBinding2 = baseScreenFragment.binding;
                if (viewBinding2 != null) {
                    ((PlayerViewHolder) viewBinding2).stateIcon.setImageResource(playerState.iconRes);
                    ((PlayerViewHolder) baseScreenFragment.binding).toggleButton.setChecked(playerState.toggled);
                    ((PlayerViewHolder) baseScreenFragment.binding).progressBar.setVisibility(playerState.progressVisible ? 0 : 8);
                    ((PlayerViewHolder) baseScreenFragment.binding).indicator.setVisibility(playerState.indicatorVisible ? 0 : 8);
                    return;
                }
                return;
            case 7:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                PlayerFragment playerFragment3 = this.owner;
                if (booleanValue) {
                    ViewBinding viewBinding3 = playerFragment3.binding;
                    if (viewBinding3 != null) {
                        View toggleView = ((PlayerViewHolder) viewBinding3).toggleButton;
                        // The animation is built once and cached on the fragment, so later true
                        // values restart the same object.
                        if (playerFragment3.fadeAnimation == null) {
                            playerFragment3.fadeAnimation = new AlphaAnimation(0.5f, 1.0f);
                            playerFragment3.fadeAnimation.setDuration((long) playerFragment3.getResources().getInteger(2131427331));
                            // Repeat mode 2 is Animation.REVERSE and count -1 is
                            // Animation.INFINITE. Alpha swings from 0.5 to 1.0 and back until
                            // cancelled, each leg lasting the integer resource's duration.
                            playerFragment3.fadeAnimation.setRepeatMode(2);
                            playerFragment3.fadeAnimation.setRepeatCount(-1);
                            playerFragment3.fadeAnimation.setInterpolator(new AccelerateInterpolator());
                        }
                        toggleView.startAnimation(playerFragment3.fadeAnimation);
                        return;
                    }
                }
                // Reached for false, and for true with no binding; if the animation was never
                // built there is nothing to cancel.
                Animation animation = playerFragment3.fadeAnimation;
                if (animation != null) {
                    animation.cancel();
                    return;
                }
                return;
            default:
                int intValue = ((Integer) obj).intValue();
                BaseScreenFragment baseScreenFragment2 = this.owner;
                ViewBinding viewBinding4 = baseScreenFragment2.binding;
                if (viewBinding4 != null) {
                    // Rises are animated and drops are set at once: 40 to 60 slides, 60 to 0 jumps
                    // straight back.
                    if (intValue >= ((PlayerViewHolder) viewBinding4).progressBar.getProgress()) {
                        ((PlayerViewHolder) baseScreenFragment2.binding).progressBar.setProgress(intValue, true);
                        return;
                    } else {
                        ((PlayerViewHolder) baseScreenFragment2.binding).progressBar.setProgress(intValue);
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
