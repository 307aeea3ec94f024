/*
 * Callbacks for a list row becoming selected or losing its selection.
 */
package com.teltenor.up.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
