package app.affirmation3;

/**
 * Single shared instance created at class load, with no fields of its own.
 */
public final class PermissionGranted extends PermissionStatus {
    public static final PermissionGranted instance;

    static {
        // Stateless, so this one instance serves every granted result.
        instance = new PermissionGranted();
    }
}
