package app.state;

/** The Listen page of the affirmation tabs. */
public final class ListenPage implements PageKey {
    /**
     * The only instance, since the constructor is private, so pages can compare by identity.
     */
    public static final ListenPage instance = new ListenPage();

    private ListenPage() {
    }
}
