/*
 * Single-method callback that takes one untyped value and returns nothing.
 */
package app.firestore;

public interface Consumer {
    public abstract void accept(Object value);
}
