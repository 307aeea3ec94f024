package app.state;

/** Names one page of a tabbed screen. */
public interface PageKey {
}
