/*
 * Single-method source that yields an untyped value on each get call.
 */
package app.firestore;

public interface Supplier {
    public abstract Object get();
}
