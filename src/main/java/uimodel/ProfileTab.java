package uimodel;

public final class ProfileTab extends Tab {
    public static final ProfileTab instance = new ProfileTab();

    private ProfileTab() {
        // Pager position 3, the last of the four tabs.
        super(3, "Profile");
    }
}
