package uimodel;

public final class HomeTab extends Tab {
    public static final HomeTab instance = new HomeTab();

    private HomeTab() {
        // Pager position 1, the second page.
        super(1, "Home");
    }
}
