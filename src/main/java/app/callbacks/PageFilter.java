package app.callbacks;

import app.state.PageKey;

/** A page that may keep its tab from switching to another page. */
public interface PageFilter {
    boolean accepts(PageKey pageKey);
}
