package app.state;

/** The Manage page of the affirmation tabs. */
public final class ManagePage implements PageKey {
    /**
     * The only instance, since the constructor is private; compare pages by identity.
     */
    public static final ManagePage instance = new ManagePage();

    private ManagePage() {
    }
}
