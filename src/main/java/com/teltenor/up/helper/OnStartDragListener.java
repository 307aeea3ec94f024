/*
 * Callback that starts a drag for a given list row.
 */
package com.teltenor.up.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
