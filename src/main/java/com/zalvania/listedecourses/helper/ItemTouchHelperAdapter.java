package com.zalvania.listedecourses.helper;

/**
 * An adapter that SimpleItemTouchHelperCallback tells of drags and swipes.
 */
public interface ItemTouchHelperAdapter {

    /**
     * A dragged row passed another one. Returns true when the rows were swapped.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The row was swiped away.
     */
    void onItemDismiss(int position);
}
