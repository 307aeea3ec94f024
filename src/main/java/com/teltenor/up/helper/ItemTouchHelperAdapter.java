/*
 * Callbacks for list items being dragged to a new position or swiped away.
 */
package com.teltenor.up.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
