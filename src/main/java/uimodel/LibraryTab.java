package uimodel;

public final class LibraryTab extends Tab {
    public static final LibraryTab instance = new LibraryTab();

    private LibraryTab() {
        // Pager position 0, the first page.
        super(0, "Library");
    }
}
