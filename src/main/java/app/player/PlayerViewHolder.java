package app.player;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** View binding of layout/fragment_player (the listen screen). */
public final class PlayerViewHolder implements ViewBinding {
    public final ConstraintLayout root;
    /** btnStart: starts and stops the list; its icon shows the state. */
    public final FloatingActionButton fab;
    public final ImageView stateIcon;
    /** more: opens the listen settings. */
    public final View secondaryFab;
    /** panelTitle: the chosen playlist; tapping it opens the playlist panel. */
    public final TextView title;
    public final TextView hashTagText;
    public final View panel;
    public final RecyclerView recyclerView;
    public final ProgressBar progressBar;
    public final TextView subtitle;
    public final CompoundButton toggleButton;
    /** tag: the panel's chevron. */
    public final ImageButton chevron;
    /** tvCreateAffirmation: records affirmations (asks for the microphone first). */
    public final View menuButton;
    /** tvLock: shown to free users. */
    public final View actionButton;
    public final View indicator;

    /**
     * Twelve views fill fifteen fields, because three pairs of fields share one view.
     */
    public PlayerViewHolder(ConstraintLayout root, FloatingActionButton startButton, ImageView moreView, TextView panelTitle,
                            View panelView, RecyclerView recyclerView, ProgressBar slider, TextView subtitle,
                            CompoundButton checkBox, ImageButton tagView, View createButton, View lock) {
        this.root = root;
        this.fab = startButton;
        // stateIcon is the same view as fab, so an icon set through either shows on the start
        // button.
        this.stateIcon = startButton;
        this.secondaryFab = moreView;
        this.title = panelTitle;
        // hashTagText and title are one view; setting text through either replaces the other's
        // text.
        this.hashTagText = panelTitle;
        this.panel = panelView;
        this.recyclerView = recyclerView;
        this.progressBar = slider;
        this.subtitle = subtitle;
        this.toggleButton = checkBox;
        this.chevron = tagView;
        this.menuButton = createButton;
        this.actionButton = lock;
        // indicator and actionButton are both the lock view, so hiding one hides the other.
        this.indicator = lock;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
