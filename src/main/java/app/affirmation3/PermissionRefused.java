package app.affirmation3;

/**
 * Two fixed instances created at class load, with no fields of their own.
 */
public final class PermissionRefused extends PermissionStatus {
    public static final PermissionRefused denied;
    public static final PermissionRefused blocked;

    static {
        // With no fields, the two differ only by identity; compare with ==.
        denied = new PermissionRefused();
        blocked = new PermissionRefused();
    }
}
