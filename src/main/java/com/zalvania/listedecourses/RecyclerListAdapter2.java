/*
 * Binds the list of DataModel items from MyApplication to rows that each have a checkbox, a label
 * and a delete button. A row is visible only if its item is checked and not deleted; every other
 * row is still bound but collapsed to zero height. Taps on a row change the model and DBHandler,
 * then report the position through CallbackFromAdapter so the host can refresh it. Double taps
 * pass the item to MainActivity. updateList inserts at the position recorded in MyApplication, and
 * the ItemTouchHelperAdapter methods apply swipes and drags to the same list.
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

public class RecyclerListAdapter2 extends RecyclerView.Adapter<RecyclerListAdapter2.ItemViewHolder> implements ItemTouchHelperAdapter {
    private Context context;
    /**
     * Replaced in the constructor by the list from MyApplication. reloadList and sortUncheckFirst
     * change that same list object in place, while setList swaps the reference itself.
     */
    private ArrayList<DataModel> data = new ArrayList<>();
    private final OnStartDragListener mDragStartListener;
    /**
     * Receives the adapter position after a checkbox or delete tap. It is set once, in the
     * constructor.
     */
    CallbackFromAdapter callback;

    public interface CallbackFromAdapter {
        void updateView(int position);
    }

    public RecyclerListAdapter2(Context con, OnStartDragListener dragStartListener, CallbackFromAdapter callback) {
        mDragStartListener = dragStartListener;

        //get data
        data = MyApplication.getInstance().getData();
        this.context = con;
        this.callback = callback;
    }
    public ArrayList<DataModel> getList(){
        return data;
    }

    public void setList(ArrayList<DataModel> dataModels){
        this.data = dataModels;
    }

    /**
     * Clears the current list object and refills it from DBHandler.getAllData(), so anything else
     * holding this same list sees the new rows too.
     */
    public void reloadList(){
        data.clear();
        data.addAll(DBHandler.getAllData());
        this.notifyDataSetChanged();
    }
    /**
     * Inserts model at the position recorded in MyApplication, raised to at least 0 (a recorded -1
     * becomes 0). It then stores that index for the item in DBHandler and writes it back. If the
     * recorded position is larger than the list size, add throws IndexOutOfBoundsException.
     */
    public void updateList(DataModel model){
        int oldPos = MyApplication.getInstance().getCurrentPos();
        if(oldPos <= 0){
            oldPos = 0;
        }
        data.add(oldPos, model);
        DBHandler.updateItemPosition(model._id,oldPos);
        this.notifyDataSetChanged();
        MyApplication.getInstance().setCurrentPos(oldPos);
    }
    /**
     * Moves done items to the end and keeps their relative order. For example, [A done, B, C done]
     * becomes [B, A, C]: A is removed at i=0, B is kept, C is removed, and then A and C are
     * appended.
     */
    public void sortUncheckFirst(){
        ArrayList<DataModel> checkedList = new ArrayList<DataModel>();
        for (int i = 0; i < data.size(); i++) {
            DataModel item = data.get(i);
            if(item.getDoneFlag()) {
                data.remove(item);
                checkedList.add(item);
                // Steps back because remove shifted the next item into index i; without this, that
                // item would be skipped.
                i--;
            }
        }
        // checked items go to the end
        data.addAll(checkedList);
        this.notifyDataSetChanged();
    }
    /**
     * onItemMove swaps entries only in memory, so a dragged order reaches the database only
     * through this call.
     */
    public void updatePosition(){
        DBHandler.updateAllPosition(data);
    }

    /**
     * uncheckAll, sortAnphabet and clearCheckedItems change no data here. Each one rebinds every
     * row, so onBindViewHolder reapplies visibility and check state from the models.
     */
    public void uncheckAll(){
        this.notifyItemRangeChanged(0, getItemCount());
    }
    public void sortAnphabet() {
        //update ui
        this.notifyItemRangeChanged(0, getItemCount());
    }

    public void clearCheckedItems() {
        this.notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Forces a full rebind of all rows, with no per-item animations.
     */
    public void clearAllItem() {
        this.notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to itself.
        View view = inflater.inflate(R.layout.list_row, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Orders items by content using String.compareTo, which is case-sensitive, so "Zebra" sorts
     * before "apple".
     */
    public class DataComparator implements Comparator<DataModel> {
        @Override
        public int compare(DataModel a, DataModel b) {
            return a.getContent().compareTo(b.getContent());
        }
    }
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final DataModel dataModel = data.get(position);
        // Hidden rows stay bound at their index, so adapter positions keep matching indexes in
        // data.
        if(!dataModel.getDeleted()) {
            if (!dataModel.getDoneFlag()) {
                //unchecked
                holder.itemView.setVisibility(View.INVISIBLE);
                // The new layout params with height 0 are what remove the gap; INVISIBLE alone
                // would keep the row's space.
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

            } else {
                //checked
                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            }

        }else{
            holder.itemView.setVisibility(View.INVISIBLE);
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        holder.textView.setText(dataModel.getContent());
        // The listeners read holder.getLayoutPosition() at tap time rather than capturing
        // position, so they find the right item after drags or inserts without a rebind.
        holder.textView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                if(context instanceof MainActivity){
                    int pos = holder.getLayoutPosition();
                    DataModel dataModel = data.get(pos);
                    ((MainActivity)context).setTextFromItem(dataModel);
                }
            }

            @Override
            public void onSingleClick(View view) {

            }
        });
        holder.background.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                if(context instanceof MainActivity){
                    int pos = holder.getLayoutPosition();
                    DataModel dataModel = data.get(pos);
                    ((MainActivity)context).setTextFromItem(dataModel);
                }
            }

            @Override
            public void onSingleClick(View view) {

            }
        });
        // setChecked fires the holder's OnCheckedChangeListener, which recolours the label, but
        // not the OnClickListener, so binding never writes to DBHandler.
        holder.checkBox.setChecked(dataModel.getDoneFlag());
        // Skips the check animation that a recycled view would otherwise play when its state
        // flips.
        holder.checkBox.jumpDrawablesToCurrentState();
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getLayoutPosition();
                DataModel dataModel = data.get(pos);
                CheckBox cb = (CheckBox) view;
                // By the time onClick runs, the CheckBox has already toggled, so isChecked() gives
                // the new value for both the model and the database.
                dataModel.setDoneFlag(cb.isChecked());
                DBHandler.updateData(dataModel.getId(), cb.isChecked());
                callback.updateView(pos);
            }
        });
        holder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getLayoutPosition();
                DataModel tempModel = data.get(pos);
                DBHandler.deleteData(tempModel._id);
                // The item is marked deleted instead of being removed, so the row collapses in
                // place at its index once the host refreshes pos.
                tempModel.setDeleted(true);
                callback.updateView(pos);
            }
        });
    }

    @Override
    public void onItemDismiss(int position) {
        // Unlike the delete button, a swipe removes the item from the list, which shifts every
        // later index down by one.
        DBHandler.deleteData(data.get(position)._id);
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries and animates the move; it returns true for every move.
        Collections.swap(data, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Finds the row's views once when the view is created and keeps them across rebinds.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public TextView textView;
        public CheckBox checkBox;
        public RelativeLayout background;
        public TextView buttonDelete;

        public ItemViewHolder(View itemView) {
            super(itemView);
            if (textView == null)
                textView = itemView.findViewById(R.id.tv_name_of_item);
            if (checkBox == null) {
                checkBox = itemView.findViewById(R.id.checkBoxDone);
                background = itemView.findViewById(R.id.list_item_row_view);
                // Recolours the label on every check change, including the setChecked calls made
                // during binding: grey when checked, near-black when not.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
            itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.parseColor("#fafafa"));
        }
    }
}
