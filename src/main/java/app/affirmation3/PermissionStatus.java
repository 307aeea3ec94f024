package app.affirmation3;

/** A permission's status in a permissions result: PermissionGranted granted, PermissionRefused denied or blocked. */
public abstract class PermissionStatus {
}
