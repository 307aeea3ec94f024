/*
 * Three shared IconOption instances, created once at class load, one separate object for each
 * constant.
 */
package app.affirmation3;

public final class IconOption extends ResourceBase {
    public static final IconOption first;
    public static final IconOption second;
    public static final IconOption third;

    static {
        IconOption firstOption = new IconOption();
        first = firstOption;
        second = new IconOption();
        third = new IconOption();
    }
}
