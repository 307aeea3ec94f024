package app.state;

/**
 * What the listen screen shows of the player: the start button's icon, whether the list plays
 * (toggled), the progress ring, and the lock shown to free users (indicator).
 */
public final class LoadingState {
    public final boolean progressVisible;
    public final boolean indicatorVisible;
    public final boolean toggled;
    public final int iconRes;

    /**
     * All fields are final, so every change of the screen needs a new LoadingState.
     */
    public LoadingState(boolean progressVisible, boolean indicatorVisible, boolean toggled, int iconRes) {
        this.progressVisible = progressVisible;
        this.indicatorVisible = indicatorVisible;
        this.toggled = toggled;
        this.iconRes = iconRes;
    }
}
