/*
 * Each test builds MainActivity with Robolectric, drives it the way a user would, then checks
 * three places: the application's in-memory list, the rows DBHandler reads back and the views on
 * screen. Clicks, the editor's Done action, popup menu items, dialog buttons and raw touch
 * gestures all go through the real listeners. The main looper is paused, so every helper idles it
 * after acting; this lets posted work and animations run before the asserts. The database helper
 * sits in a static field, so it is closed and cleared after each test. restart() reruns the
 * application's onCreate so that data must come back from the database.
 */
package com.zalvania.listedecourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The jobs of the main and About screens, through MainActivity as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt for each test in start(). restart() and recreate() replace it, and the activity
     * field is reread from it each time.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views are laid out before any test touches them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeDatabase() throws Exception {
        // DBHandler keeps its helper in a static field, which outlives each test's application.
        Field helper = DBHandler.class.getDeclaredField("DBHelper");
        helper.setAccessible(true);
        ((SQLiteOpenHelper) helper.get(null)).close();
        // Clearing the field leaves the next test no way to reach the closed helper through it.
        helper.set(null, null);
    }

    private void idle(long millis) {
        // Advances the paused looper's clock and runs every task that falls due within the span,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private EditText input() {
        return activity.findViewById(R.id.edittext_input);
    }

    private void add(String text) {
        input().setText(text);
        activity.findViewById(R.id.btnAdd).performClick();
        // A short idle lets anything the click posted run before the caller asserts.
        idle(100);
    }

    private List<String> shown() {
        // What the app holds in memory, as against stored(), which reads the database.
        return contents(MyApplication.getInstance().getData());
    }

    private List<String> stored() {
        return contents(DBHandler.getAllData());
    }

    /**
     * Keeps only each item's text, so lists compare by content and order and not by object
     * identity.
     */
    private static List<String> contents(List<DataModel> items) {
        List<String> contents = new ArrayList<>();
        for (DataModel item : items) {
            contents.add(item.getContent());
        }
        return contents;
    }

    private View row(RecyclerView list, int position) {
        // Only rows that currently have a bound view holder work. For any other position
        // findViewHolderForAdapterPosition gives null and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void click(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performClick();
        idle(100);
    }

    private void chooseMenu(int id) {
        activity.findViewById(R.id.menu_anchor).performClick();
        // Clicking the anchor opens the popup. The chosen item is then handed straight to the
        // listener the app set on it, without touching the popup's views.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        idle(100);
    }

    private void answerDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
        idle(100);
    }

    private void touch(RecyclerView list, int action, float x, float y, long downTime) {
        // Every event of one gesture shares the same downTime, which marks them as one stream. x
        // and y are in the list's own coordinates, and the last argument is the meta state.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        // Events come from a shared pool, so each one goes back after dispatch.
        event.recycle();
    }

    /** A finger put on the list, held for the given time, moved by steps, then lifted. */
    private void gesture(RecyclerView list, long holdMillis, float dx, float dy) {
        // Half the first row's height puts the finger inside row 0, 10 px from the left edge.
        float y = row(list, 0).getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, 10, y, down);
        // A long enough hold lets the long-press timeout pass, so ItemTouchHelper starts a drag. A
        // hold of 0 ms turns the movement into a swipe.
        idle(holdMillis);
        for (int step = 1; step <= 8; step++) {
            // Eight equal steps. For dx 800 the finger is at x 110 after step 1, 310 after step 3
            // and 810 at the end.
            touch(list, MotionEvent.ACTION_MOVE, 10 + dx * step / 8, y + dy * step / 8, down);
            idle(20);
        }
        touch(list, MotionEvent.ACTION_UP, 10 + dx, y + dy, down);
        // Two seconds let ItemTouchHelper's settle animation finish, so the swipe or drop has
        // reached the adapter before the caller checks.
        idle(2000);
    }

    /**
     * The window's visible part loses its lower half, as when the soft keyboard opens: Robolectric
     * takes that part from the display, and only the layout listeners run, so the window keeps its
     * size.
     */
    private void setKeyboardOpen(boolean open) {
        View decor = activity.getWindow().getDecorView();
        // For example, a decor 1920 px high gives a display 960 px high while open and 1920 px
        // when closed.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(open ? decor.getHeight() / 2 : decor.getHeight());
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /** Process death and a new start: the application reloads the database, a new screen opens. */
    private void restart() {
        // Full teardown first, so anything the activity saves in these callbacks is written before
        // the reload.
        controller.pause().stop().destroy();
        MyApplication.getInstance().onCreate();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(100);
    }

    @Test
    public void startShowsInputBarAndBothListsWithoutSeparator() {
        // An empty field hides the add button, but as INVISIBLE it keeps its space in the bar.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnAdd).getVisibility());
        // Each list fragment's view sits in its own container: content for the unchecked list and
        // content2 for the checked one.
        assertEquals(activity.findViewById(R.id.content), activity.fragment.getView().getParent());
        assertEquals(activity.findViewById(R.id.content2), activity.fragment2.getView().getParent());
        // The separator between the lists stays hidden while nothing is checked.
        assertEquals(View.GONE, activity.between2List.getVisibility());
    }

    @Test
    public void addStoresTrimmedItemsOnTop() {
        // The text is split on ';' and each part is trimmed, so milk and eggs come in. Each new
        // item goes on top, and with bread added after them the order is bread, eggs, milk.
        input().setText(" milk; eggs ");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAdd).getVisibility());
        activity.findViewById(R.id.btnAdd).performClick();
        input().setText("bread");
        // The keyboard's Done action adds in the same way as the button.
        input().onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(100);

        assertEquals(List.of("bread", "eggs", "milk"), shown());
        assertEquals(3, stored().size());
        assertEquals("", input().getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnAdd).getVisibility());
        // Three children shows that all three rows were laid out, not just stored.
        assertEquals(3, activity.fragment.recyclerView.getChildCount());
    }

    @Test
    public void blankInputAddsNothingAndClearsField() {
        add("   ");
        assertTrue(shown().isEmpty());
        assertTrue(stored().isEmpty());
        assertEquals("", input().getText().toString());
    }

    @Test
    public void checkMovesItemToCheckedListAndBack() {
        add("milk");
        RecyclerView unchecked = activity.fragment.recyclerView;
        RecyclerView checked = activity.fragment2.recyclerView;
        // An item has a row in both lists. In the list it does not belong to, that row has height
        // 0, so unchecked milk's row in the checked list starts collapsed.
        assertEquals(0, row(checked, 0).getHeight());

        click(unchecked, 0, R.id.checkBoxDone);
        // milk is the only item, at index 0. Its id is used to read the done flag back from the
        // database.
        DataModel item = MyApplication.getInstance().getData().get(0);
        assertTrue(DBHandler.getDataById(item.getId()).getDoneFlag());
        assertEquals(0, row(unchecked, 0).getHeight());
        assertEquals(View.VISIBLE, row(checked, 0).getVisibility());
        assertTrue(row(checked, 0).getHeight() > 0);
        TextView text = row(checked, 0).findViewById(R.id.tv_name_of_item);
        // Checked text is drawn in grey #999999.
        assertEquals(Color.parseColor("#999999"), text.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.between2List.getVisibility());

        click(checked, 0, R.id.checkBoxDone);
        assertFalse(DBHandler.getDataById(item.getId()).getDoneFlag());
        assertTrue(row(unchecked, 0).getHeight() > 0);
        assertEquals(0, row(checked, 0).getHeight());
        // The separator hides again once no item is checked.
        assertEquals(View.GONE, activity.between2List.getVisibility());
    }

    @Test
    public void deleteRemovesRowFromScreenAndDatabase() {
        add("milk");
        add("eggs");
        // Row 0 is eggs, added last. Deleting it leaves only milk stored, and eggs' row stays in
        // place at height 0.
        click(activity.fragment.recyclerView, 0, R.id.button_delete_item);
        assertEquals(List.of("milk"), stored());
        assertEquals(0, row(activity.fragment.recyclerView, 0).getHeight());
        assertTrue(row(activity.fragment.recyclerView, 1).getHeight() > 0);
    }

    @Test
    public void swipeDeletesRow() {
        add("milk");
        add("eggs");
        RecyclerView list = activity.fragment.recyclerView;
        // A rightward swipe across the whole width of the list, with no hold first.
        gesture(list, 0, list.getWidth(), 0);
        assertEquals(List.of("milk"), shown());
        assertEquals(List.of("milk"), stored());
    }

    @Test
    public void dragOrderIsSavedOnPauseAndComesBackAtStart() {
        add("a");
        add("b");
        add("c");
        RecyclerView list = activity.fragment.recyclerView;
        // Held for a long press, then moved past the next row but short of the list's edge.
        gesture(list, 1000, 0, row(list, 0).getHeight() * 1.25f);
        // The list was c, b, a with the newest on top. Dragging c past b gives b, c, a.
        assertEquals(List.of("b", "c", "a"), shown());

        // The order must have reached the database, since restart() reloads from it.
        restart();
        assertEquals(List.of("b", "c", "a"), shown());
        assertEquals(3, activity.fragment.recyclerView.getChildCount());
    }

    @Test
    public void doubleTapCopiesTextToInput() {
        add("milk");
        View text = row(activity.fragment.recyclerView, 0).findViewById(R.id.tv_name_of_item);
        // The first click counts as a single one and leaves the field alone. The second follows at
        // once, inside the double-click window, and copies the text.
        text.performClick();
        assertEquals("", input().getText().toString());
        text.performClick();
        assertEquals("milk", input().getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAdd).getVisibility());
    }

    @Test
    public void menuUnchecksAllAndSorts() {
        add("b");
        add("a");
        add("C");
        // Row 0 is C, the newest item. Checking it gives Uncheck all something to clear.
        click(activity.fragment.recyclerView, 0, R.id.checkBoxDone);

        chooseMenu(R.id.uncheck_all);
        assertEquals(0, DBHandler.countChecked());
        assertFalse(MyApplication.getInstance().getData().get(0).getDoneFlag());

        chooseMenu(R.id.sort_anphabet);
        // C, a, b puts the capital letter first, as an ordering by character code would.
        assertEquals(List.of("C", "a", "b"), shown());
    }

    @Test
    public void menuDeletesCheckedItemsOnlyAfterYes() {
        add("milk");
        add("eggs");
        click(activity.fragment.recyclerView, 0, R.id.checkBoxDone);

        chooseMenu(R.id.delete_checked);
        // Answering No leaves both items stored.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, stored().size());

        chooseMenu(R.id.delete_checked);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("milk"), stored());
        // eggs was the checked item. After Yes only milk remains, and eggs' row in the checked
        // list collapses to height 0.
        assertEquals(0, row(activity.fragment2.recyclerView, 0).getHeight());
    }

    @Test
    public void menuDeletesAllItemsAndIdsRestart() {
        add("milk");
        add("eggs");
        chooseMenu(R.id.delete_all);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, stored().size());

        chooseMenu(R.id.delete_all);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(stored().isEmpty());
        assertTrue(shown().isEmpty());
        add("bread");
        // The first insert after Delete all gets id 1, so the id sequence was reset along with the
        // rows.
        assertEquals(1, DBHandler.getAllData().get(0).getId());
    }

    @Test
    public void infoOpensAboutScreenAndUpGoesBack() {
        chooseMenu(R.id.info);
        // Robolectric records started activities without launching them, so the About screen is
        // built by hand from the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        ActionBar bar = about.getSupportActionBar();
        assertTrue(bar.getCustomView() instanceof TextView);
        assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM);
        // The header is the status bar plus 8 dp. With a 72 px status bar at density 3 that makes
        // 72 + 24 = 96 px.
        assertEquals(Utils.getStatusBarHeight(about) + Utils.convertDpToPx(8.0f),
                about.findViewById(R.id.header_view).getLayoutParams().height);

        about.onSupportNavigateUp();
        // Up ends the About screen by finishing it.
        assertTrue(about.isFinishing());
    }

    @Test
    public void checkedStateAndApostrophesSurviveRestart() {
        add("it's");
        add("milk");
        // Row 1 is it's, added first. Its apostrophe checks that quoted text survives the trip
        // through the database.
        click(activity.fragment.recyclerView, 1, R.id.checkBoxDone);

        restart();
        assertEquals(List.of("milk", "it's"), shown());
        assertTrue(MyApplication.getInstance().getData().get(1).getDoneFlag());
        // Row 1 of the checked list is expanded because it's came back checked.
        assertTrue(row(activity.fragment2.recyclerView, 1).getHeight() > 0);
        assertEquals(View.VISIBLE, activity.between2List.getVisibility());

        // Reloading the lists from the database keeps them for the next screen.
        activity.fragment.adapter.reloadList();
        activity.fragment2.adapter.reloadList();
        // recreate() destroys the activity and builds a new one, as a configuration change does.
        // The new instance must be read from the controller.
        controller.recreate();
        activity = controller.get();
        idle(100);
        assertEquals(List.of("milk", "it's"), contents(activity.fragment.adapter.getList()));
    }

    /** The SDK is started on a background thread, which then posts the banner request. */
    private void waitForAd() {
        // At most 100 rounds of 20 ms, about two seconds, stopping as soon as the footer shows.
        // Sleeping gives the background thread time to run, and idling runs what it posted.
        for (int i = 0; i < 100 && activity.footer_view.getVisibility() != View.VISIBLE; i++) {
            SystemClock.sleep(20);
            idle(20);
        }
    }

    @Test
    public void footerShowsWhenAdLoads() {
        waitForAd();
        assertEquals(View.VISIBLE, activity.footer_view.getVisibility());
    }

    @Test
    public void footerHidesWhileKeyboardIsOpen() throws Exception {
        waitForAd();
        setKeyboardOpen(true);
        assertTrue(MyApplication.getInstance().isKeyboardOpen());
        // An open keyboard hides the footer.
        assertEquals(View.GONE, activity.footer_view.getVisibility());

        setKeyboardOpen(false);
        assertFalse(MyApplication.getInstance().isKeyboardOpen());
        assertEquals(View.VISIBLE, activity.footer_view.getVisibility());

        // A later banner fails to load: closing the keyboard leaves the footer hidden.
        Field listener = AdView.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        ((AdListener) listener.get(activity.findViewById(R.id.ad_view))).onAdFailedToLoad(new LoadAdError());
        setKeyboardOpen(true);
        setKeyboardOpen(false);
        assertEquals(View.GONE, activity.footer_view.getVisibility());
    }

    @Test
    public void checkedListBottomPaddingFollowsKeyboard() {
        float density = activity.getResources().getDisplayMetrics().density;
        RecyclerView checked = activity.fragment2.recyclerView;
        // With the keyboard closed the padding is 170 dp, truncated: at density 2.625 that is
        // (int) 446.25 = 446 px.
        assertEquals((int) (density * 170), checked.getPaddingBottom());

        setKeyboardOpen(true);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        View root = activity.findViewById(R.id.activity_main);
        // The part of the window that the root view does not fill.
        int heightDiff = root.getRootView().getHeight() - root.getHeight();
        // With the keyboard open the padding is the real display height less that gap, 70 dp and
        // both system bars.
        assertEquals(metrics.heightPixels - heightDiff - (int) (density * 70)
                - Utils.getStatusBarHeight(activity) - Utils.getNavigationBarHeight(activity),
                checked.getPaddingBottom());
    }

    @Test
    public void hiddenTopRowRaisesInputBarAndMovesInsertPosition() {
        add("a");
        add("b");
        click(activity.fragment.recyclerView, 0, R.id.checkBoxDone);
        add("c");
        // While the top row, c, is shown, the input bar is not raised.
        assertEquals(0f, activity.input_view.getElevation(), 0f);

        // With c swiped away the checked b heads the list, hidden, and a is the first row shown.
        gesture(activity.fragment.recyclerView, 0, activity.fragment.recyclerView.getWidth(), 0);
        assertEquals(2, MyApplication.getInstance().getCurrentPos());
        // Once the top row is hidden, the input bar gets an elevation and is drawn above the list.
        assertTrue(activity.input_view.getElevation() > 0);
    }
}
