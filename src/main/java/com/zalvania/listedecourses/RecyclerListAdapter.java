/*
 * Binds the shopping list to rows whose height depends on flags: unchecked rows show normally,
 * while checked or deleted rows collapse to zero height. A checkbox tap writes the done flag to
 * the model and to DBHandler, then calls back updateView. A delete tap removes the database row
 * but only marks the model deleted, and a double tap copies the text to MainActivity's input. Bulk
 * actions update the database first and then the in-memory list before notifying. Drag moves
 * reorder the list in memory, and updatePosition later saves that order.
 */
package com.zalvania.listedecourses;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvania.listedecourses.helper.DoubleClickListener;
import com.zalvania.listedecourses.helper.ItemTouchHelperAdapter;
import com.zalvania.listedecourses.helper.ItemTouchHelperViewHolder;
import com.zalvania.listedecourses.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * data starts as the same ArrayList held by MyApplication, so changes through either side are seen
 * by both. This lasts until setList replaces the reference.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {
    private ArrayList<DataModel> data = new ArrayList<>();
    private final OnStartDragListener mDragStartListener;
    private Context context;
    CallbackFromAdapter callback;

    public RecyclerListAdapter(Context context, OnStartDragListener dragStartListener, CallbackFromAdapter callback) {
        this.mDragStartListener = dragStartListener;
        this.data = MyApplication.getInstance().getData();
        this.context = context;
        this.callback = callback;
    }

    public ArrayList<DataModel> getList() {
        return data;
    }

    public void setList(ArrayList<DataModel> data) {
        this.data = data;
    }

    /**
     * The held list is emptied and refilled from the DB in place, so MyApplication keeps it too.
     */
    public void reloadList() {
        data.clear();
        data.addAll(DBHandler.getAllData());
        notifyDataSetChanged();
    }

    public void updateList(DataModel object) {
        // Prepends to the held list and resets the current position to 0.
        data.add(0, object);
        notifyDataSetChanged();
        MyApplication.getInstance().setCurrentPos(0);
    }

    public class DataComparator implements Comparator<DataModel> {

        @Override
        public int compare(DataModel left, DataModel right) {
            return left.getContent().compareTo(right.getContent());
        }
    }

    public void sortAnphabet() {
        // Sorts the held list in place by content; the item count is unchanged, so a range change
        // rebinds every row.
        Collections.sort(data, new DataComparator());
        notifyItemRangeChanged(0, getItemCount());
    }

    public void sortUncheckFirst() {
        ArrayList<DataModel> checkedList = new ArrayList<>();
        // Moves checked items to the end and keeps their relative order; i-- makes up for the
        // shift after each remove. Example: [A checked, B, C checked] becomes [B, A, C].
        for (int i = 0; i < data.size(); i++) {
            DataModel object = data.get(i);
            if (object.getDoneFlag()) {
                data.remove(object);
                checkedList.add(object);
                i--;
            }
        }
        data.addAll(checkedList);
        notifyDataSetChanged();
    }

    public void updatePosition() {
        // Hands the current in-memory order to DBHandler; MainActivity triggers this on pause.
        DBHandler.updateAllPosition(data);
    }

    public void uncheckAll() {
        // The database is cleared first, then the in-memory flags; deleted items keep their flag.
        DBHandler.setDoneAll(0);
        for (int i = 0; i < data.size(); i++) {
            DataModel object = data.get(i);
            if (!object.getDeleted()) {
                object.setDoneFlag(false);
            }
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    public void clearCheckedItems() {
        // In memory, checked items are only marked deleted, not removed, so indices still line up
        // and binding collapses those rows.
        DBHandler.clearSelectedItems();
        for (int i = 0; i < data.size(); i++) {
            DataModel object = data.get(i);
            if (object.getDoneFlag()) {
                object.setDeleted(true);
            }
        }
        notifyItemRangeChanged(0, getItemCount());
    }

    public void clearAllItem() {
        // Empties the database, resets its auto-increment id, and clears the shared list in place
        // so MyApplication sees it empty as well.
        DBHandler.clearAllItem();
        DBHandler.resetListAutoIncrementId();
        data.clear();
        notifyDataSetChanged();
    }

    public interface CallbackFromAdapter {
        /**
         * Receives the adapter position after a checkbox or delete tap on a row.
         */
        void updateView(int pos);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final DataModel object = data.get(position);
        // Hidden rows get a zero height instead of being removed, so adapter positions keep
        // matching list indices. Layout params are set on every branch because holders are
        // recycled between rows.
        if (!object.getDeleted()) {
            if (object.getDoneFlag()) {
                holder.itemView.setVisibility(View.INVISIBLE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            holder.itemView.setVisibility(View.INVISIBLE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }
        holder.textView.setText(object.getContent());
        holder.textView.setOnClickListener(new DoubleClickListener() {

            @Override
            public void onDoubleClick(View v) {
                if (context instanceof MainActivity) {
                    // The position is read from the holder at click time, not from the captured
                    // position, because rows may have moved since binding.
                    int curPos = holder.getLayoutPosition();
                    DataModel model = data.get(curPos);
                    ((MainActivity) context).setTextFromItem(model);
                }
            }

            @Override
            public void onSingleClick(View v) {
            }
        });
        // The row background gets the same double-tap behaviour as the text; single taps do
        // nothing.
        holder.background.setOnClickListener(new DoubleClickListener() {

            @Override
            public void onDoubleClick(View v) {
                if (context instanceof MainActivity) {
                    int curPos = holder.getLayoutPosition();
                    DataModel model = data.get(curPos);
                    ((MainActivity) context).setTextFromItem(model);
                }
            }

            @Override
            public void onSingleClick(View v) {
            }
        });
        // setChecked also fires the holder's check listener, which recolours the text;
        // jumpDrawablesToCurrentState skips the check animation on a rebound row.
        holder.checkBox.setChecked(object.getDoneFlag());
        holder.checkBox.jumpDrawablesToCurrentState();
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int curPos = holder.getLayoutPosition();
                DataModel model = data.get(curPos);
                CheckBox cb = (CheckBox) view;
                model.setDoneFlag(cb.isChecked());
                DBHandler.updateData(model.getId(), cb.isChecked());
                callback.updateView(curPos);
            }
        });
        holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                int curPos = holder.getLayoutPosition();
                DataModel model = data.get(curPos);
                // The database row is removed but the model stays in the list, marked deleted, so
                // binding collapses it; a swipe in onItemDismiss removes it from the list instead.
                DBHandler.deleteData(model._id);
                model.setDeleted(true);
                callback.updateView(curPos);
            }
        });
    }

    @Override
    public void onItemDismiss(int position) {
        // A swipe deletes by id in the database, removes the item from the list, and notifies
        // removal so the row animates out.
        DBHandler.deleteData(data.get(position)._id);
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // A drag produces a series of swaps. The new order is held in memory only until
        // updatePosition runs, and returning true accepts each move.
        Collections.swap(data, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public TextView textView;
        public CheckBox checkBox;
        public RelativeLayout background;
        public TextView buttonDelete;

        /**
         * Row views are looked up once per holder. The check listener switches the text between
         * two colours, so any setChecked made during binding also updates the colour.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            if (textView == null) {
                textView = itemView.findViewById(R.id.tv_name_of_item);
            }
            if (checkBox == null) {
                checkBox = itemView.findViewById(R.id.checkBoxDone);
                background = itemView.findViewById(R.id.list_item_row_view);
                checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            textView.setTextColor(Color.parseColor("#999999"));
                        } else {
                            textView.setTextColor(Color.parseColor("#100000"));
                        }
                    }
                });
            }
            if (buttonDelete == null) {
                buttonDelete = itemView.findViewById(R.id.button_delete_item);
            }
        }

        @Override
        public void onItemSelected() {
            // While a row is being dragged its background changes, and onItemClear sets it to the
            // other colour when the drag ends.
            itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.parseColor("#fafafa"));
        }
    }
}
