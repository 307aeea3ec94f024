/*
 * Two shared DefaultResource instances, created once at class load; each constant holds its own
 * object.
 */
package app.affirmation3;

public final class DefaultResource implements UiResource {
    public static final DefaultResource first;
    public static final DefaultResource second;

    static {
        DefaultResource firstResource = new DefaultResource();
        first = firstResource;
        second = new DefaultResource();
    }
}
