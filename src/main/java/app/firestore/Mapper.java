/*
 * Single-method function that maps one untyped input to an untyped result.
 */
package app.firestore;

public interface Mapper {
    public abstract Object apply(Object input);
}
