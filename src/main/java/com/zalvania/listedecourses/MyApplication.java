/*
 * Process-wide state holder: at startup it initializes DBHandler with the application context and
 * loads every stored row into one ArrayList that MainActivity and the adapter share. It also
 * stores the current list position and whether the keyboard is open.
 */
package com.zalvania.listedecourses;

import android.app.Application;

import java.util.ArrayList;

public class MyApplication extends Application {
    private static MyApplication sInstance;
    private int currentPos;
    private boolean keyboardOpen;
    private ArrayList<DataModel> data = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        currentPos = 0;
        DBHandler.init(getApplicationContext());
        // Replaces the initial empty list; callers keep this same reference and change it in
        // place.
        this.data = DBHandler.getAllData();
    }

    public static MyApplication getInstance() {
        if (sInstance == null) {
            sInstance = new MyApplication();
        }
        return sInstance;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public void setKeyboardOpen(boolean keyboardOpen) {
        this.keyboardOpen = keyboardOpen;
    }

    public ArrayList<DataModel> getData() {
        return data;
    }

    public void setData(ArrayList<DataModel> data) {
        this.data = data;
    }
}
