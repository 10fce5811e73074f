/*
 * Shows the list in a RecyclerView built in code, backed by RecyclerListAdapter, with an
 * ItemTouchHelper for drag and swipe. A scroll listener stores the next insertion position in
 * MyApplication. It also raises the activity's input_view with elevation once the list has
 * scrolled away from the top. Adapter position callbacks go on to the host activity through
 * CallbackFromFragment. The public methods let the activity trigger adapter refreshes, each
 * followed by a layout pass.
 */
package com.zalvania.listedecourses;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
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
import com.zalvania.listedecourses.helper.SimpleItemTouchHelperCallback;

public class RecyclerListFragment extends Fragment implements OnStartDragListener,RecyclerListAdapter.CallbackFromAdapter {

    CallbackFromFragment callback;
    RecyclerListAdapter adapter;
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
        // The fragment's whole view is this bare RecyclerView, which onViewCreated casts back from
        // the view argument.
        return new RecyclerView(container.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment is both the drag listener and the adapter callback.
        adapter = new RecyclerListAdapter(getActivity(), this, this);
        recyclerView = (RecyclerView)view;

        // Sets root and registers the layout listener, which onDestroyView later removes.
        setPadding();

        // Lets rows scroll through the bottom padding instead of being clipped above it.
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Returns -1 (NO_POSITION) when no row is shown; the first branch clamps that to
                // 0.
                int first =((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if(first <= 0){
                    first = 0;
                    setElevation(0);
                }else{
                    // Stores one past the first visible row, so a first visible row of 3 gives 4,
                    // and lifts input_view to 16 dp. At the top it stores 0 and removes the
                    // elevation.
                    first = first + 1;
                    setElevation(16);
                }
                Log.d("first: ", first+"");
                MyApplication.getInstance().setCurrentPos(first);
            }
        });
        // Delivers drag and swipe events to the adapter; onStartDrag forwards to this same helper.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // callback stays null unless the host activity implements CallbackFromFragment.
        if(getActivity() instanceof RecyclerListFragment.CallbackFromFragment){
            callback = (RecyclerListFragment.CallbackFromFragment)getActivity();
        }
    }

    @Override
    public void updateView(int position) {
        callback.updateView(position);
    }
    /**
     * Takes pix in dp and scales it by the system density, so 16 at density 2.0 becomes 32 px.
     */
    public void setElevation(float pix){
        RelativeLayout editTextLayoutView = getActivity().findViewById(R.id.input_view);
        float resolution = Resources.getSystem().getDisplayMetrics().density;
        editTextLayoutView.setElevation(pix*resolution);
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
     * stays 0 if its dimen is not found. The listener records heightDiff on every global layout,
     * but in this fragment both keyboard states leave the list with zero padding.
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

                heightDiff = root.getRootView().getHeight() - root.getHeight();
                if(MyApplication.getInstance().isKeyboardOpen()){
                    recyclerView.setPadding(0, 0, 0, 0);
                }else {
                    recyclerView.setPadding(0, 0, 0, 0);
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
        // The adapter only rebinds; requestLayout then asks the layout manager for a new pass so
        // rows whose height changed are measured again.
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
