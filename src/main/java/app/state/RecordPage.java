package app.state;

/** The Record page of the affirmation tabs. */
public final class RecordPage implements PageKey {
    /**
     * The only instance, since the constructor is private; compare pages by identity.
     */
    public static final RecordPage instance = new RecordPage();

    private RecordPage() {
    }
}
