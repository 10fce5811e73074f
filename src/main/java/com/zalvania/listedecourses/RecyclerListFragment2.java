/*
 * Hosts RecyclerListAdapter2 in a RecyclerView built in code. While the list scrolls, it keeps
 * MyApplication's current position up to date; the adapter's updateList uses that value. The
 * bottom padding follows the soft keyboard and is recomputed from screen, bar and keyboard heights
 * on every global layout. Adapter taps reach the host activity through CallbackFromFragment. The
 * public methods trigger adapter refreshes, each followed by a layout pass.
 */
package com.zalvania.listedecourses;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvania.listedecourses.helper.OnStartDragListener;

public class RecyclerListFragment2 extends Fragment implements OnStartDragListener,RecyclerListAdapter2.CallbackFromAdapter {

    CallbackFromFragment callback;
    RecyclerListAdapter2 adapter;
    RecyclerView recyclerView;
    private ItemTouchHelper mItemTouchHelper;
    int statusHeight = 0;
    int navHeight = 0;
    int heightDiff = 0;
    RelativeLayout root;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public interface CallbackFromFragment {
        void updateView(int position);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new RecyclerListAdapter2(getActivity(), this, this);
        recyclerView = (RecyclerView)view;

        setPadding();

        // With clipping off, the bottom padding set by setPadding stays scrollable space: rows
        // draw into it rather than being cut off.
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // An empty list returns -1 and stores 0. A first visible row of 5 stores 6, the
                // slot after it, which RecyclerListAdapter2.updateList then uses as its insertion
                // index.
                int first =((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if(first <= 0){
                    first = 0;
                }else{
                    first = first + 1;
                }
                MyApplication.getInstance().setCurrentPos(first);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // callback stays null unless the host activity implements CallbackFromFragment.
        if(getActivity() instanceof RecyclerListFragment2.CallbackFromFragment){
            callback = (RecyclerListFragment2.CallbackFromFragment)getActivity();
        }
    }

    @Override
    public void updateView(int position) {
        callback.updateView(position);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    public void updateList(DataModel model){
        adapter.updateList(model);
    }

    /**
     * Reads the real display height and the system navigation and status bar heights; a bar height
     * stays 0 if its dimen is not found. These values feed the padding formula in the listener
     * below.
     */
    public void setPadding(){
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int usableHeight = metrics.heightPixels;

        Resources resources = getActivity().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if(resourceId > 0){
            navHeight = resources.getDimensionPixelSize(resourceId);
        }
        //status bar
        resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if(resourceId > 0) {
            statusHeight = resources.getDimensionPixelSize(resourceId);
        }


        //set padding when keyboard open
        root = getActivity().findViewById(R.id.activity_main);
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // heightDiff is how much shorter activity_main is than the window's root view.
                heightDiff = root.getRootView().getHeight() - root.getHeight();
                if(MyApplication.getInstance().isKeyboardOpen()){
                    float resolution = Resources.getSystem().getDisplayMetrics().density;
                    // Padding fills the height that remains after heightDiff, a 70 dp band and
                    // both bars. For example, 2400 px with heightDiff 1000, density 3, status 72
                    // and nav 144 gives 2400 - 1000 - 210 - 72 - 144 = 974 px.
                    recyclerView.setPadding(0, 0, 0,usableHeight - heightDiff - (int)(resolution*70) - statusHeight - navHeight);
                }else {
                    float resolution = Resources.getSystem().getDisplayMetrics().density;
                    // With the keyboard closed, the padding is a fixed 170 dp, which is 510 px at
                    // density 3.
                    recyclerView.setPadding(0, 0, 0, (int) (resolution * 170));
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The listener sits on the activity's root, which outlives this view.
        root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDestroyView();
    }

    public void updatePosition(){
        adapter.updatePosition();
    }
    //anphabet sort
    public void sortAnphabet() {
        // The adapter only rebinds; requestLayout then makes the layout manager measure the rows
        // again.
        adapter.sortAnphabet();
        recyclerView.getLayoutManager().requestLayout();
    }
    //uncheckal
    public void uncheckAll(){
        adapter.uncheckAll();
        recyclerView.getLayoutManager().requestLayout();
    }

    public void clearCheckedItems() {
        adapter.clearCheckedItems();
        recyclerView.getLayoutManager().requestLayout();
    }
    public void clearAllItem(){
        adapter.clearAllItem();
        recyclerView.getLayoutManager().requestLayout();
    }


    //settings changed
    public void settingChanged(){
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        recyclerView.getLayoutManager().requestLayout();
    }

    //data changed
    public void dataChanged(DataModel model){
        // Passes model as the change payload for every row.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), model);
        recyclerView.getLayoutManager().requestLayout();
    }

    //item changed
    public void itemChanged(int pos){
        // Rebinds only the row at pos before the layout pass.
        adapter.notifyItemChanged(pos);
        recyclerView.getLayoutManager().requestLayout();
    }
}
