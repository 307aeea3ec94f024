package uimodel;

/** A tab of the main screen's tab host: its pager position and bottom-navigation title. */
public abstract class Tab {
    public final int position;
    public final String title;

    /**
     * Package-private, so only classes in uimodel can define a tab.
     */
    Tab(int position, String title) {
        this.position = position;
        this.title = title;
    }
}
