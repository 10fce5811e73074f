package com.zalvania.listedecourses.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asked to start dragging a row, as RecyclerListFragment does through its ItemTouchHelper.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
