package com.zalvania.listedecourses.helper;

/**
 * A view holder that is told when its row is picked up for a drag or swipe and when it is let go.
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
