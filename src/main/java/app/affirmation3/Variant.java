/*
 * Two shared Variant instances, created once when the class loads, one per constant.
 */
package app.affirmation3;

public final class Variant implements VariantBase {
    public static final Variant first;
    public static final Variant second;

    static {
        Variant firstVariant = new Variant();
        first = firstVariant;
        second = new Variant();
    }
}
