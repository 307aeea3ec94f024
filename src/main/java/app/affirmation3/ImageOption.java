/*
 * Three shared ImageOption instances, usable as UiResource, created once at class load, one object
 * per constant.
 */
package app.affirmation3;

public final class ImageOption extends ResourceBase implements UiResource {
    public static final ImageOption first;
    public static final ImageOption second;
    public static final ImageOption third;

    static {
        ImageOption firstOption = new ImageOption();
        first = firstOption;
        second = new ImageOption();
        third = new ImageOption();
    }
}
