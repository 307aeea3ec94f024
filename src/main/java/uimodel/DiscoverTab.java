package uimodel;

public final class DiscoverTab extends Tab {
    public static final DiscoverTab instance = new DiscoverTab();

    private DiscoverTab() {
        // Pager position 2, the third tab. The title is a fixed English string.
        super(2, "Discover");
    }
}
