/*
 * Wraps one SQLite database with a single table of list entries, each holding text, a done flag, a
 * position and a creation time, and exposes it only through static methods. init must run with a
 * Context before any other call, because every method reaches the database through the shared
 * helper that init creates. Reads turn rows into DataModel objects; writes insert, flag, reorder
 * and delete rows. Apostrophes in content are doubled on insert and collapsed on read, so stored
 * text always goes through the paired escape helpers.
 */
package com.zalvania.listedecourses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHandler {

    public static final String DATA_TABLE = "tbl_data";
    private static final String[] ALL_TABLES = {DATA_TABLE};
    public static final String TAG = "DBHandler";

    /**
     * _id is AUTOINCREMENT, so ids are not reused while SQLITE_SEQUENCE keeps this table's row.
     * position orders the list, and done_flag holds 0 or 1.
     */
    private static final String DATA_CREATE =
            "CREATE TABLE " + DATA_TABLE + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, done_flag INTEGER, position INTEGER, created_at DATETIME);";

    // Database
    private static DataBaseHelper DBHelper;
    public static final String DATABASE_NAME = "Dicho_database";
    public static final int DATABASE_VERSION = 1;
    private static Context Context;

    protected DBHandler() {
        // Prevent default constructor of being called
    }

    // INIT //

    public static synchronized void init(Context xContext) {
        // Only the first call creates the helper; later calls, even with another Context, keep the
        // first one.
        if (DBHelper == null) {
            Utils.logInfo(TAG, xContext.toString());
            DBHelper = new DataBaseHelper(xContext);
            Context = xContext;
        }
    }

    /**
     * Gets the writable database from the helper; this throws NullPointerException if init was
     * never called.
     */
    private static synchronized SQLiteDatabase open() throws SQLException {
        return DBHelper.getWritableDatabase();
    }

    // GET

    public static ArrayList<DataModel> getAllData() {
        ArrayList<DataModel> listData = new ArrayList<DataModel>();
        // Rows are sorted by position ascending, so the returned list follows the stored order.
        String sql = "SELECT * FROM " + DATA_TABLE + " ORDER BY position ASC";
        Cursor cursor = open().rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    DataModel item = new DataModel();
                    item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                    item.setContent(sqlUnEscapeString(cursor.getString(cursor.getColumnIndex("content"))));
                    // Any value other than 1 reads as not done.
                    item.setDoneFlag(cursor.getInt(cursor.getColumnIndex("done_flag")) == 1);
                    item.setPosition(cursor.getLong(cursor.getColumnIndex("position")));
                    // Rows read from the table are live, so deleted starts false;
                    // updateAllPosition uses this flag to skip entries.
                    item.setDeleted(false);
                    listData.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            try {
                cursor.close();
            } catch (Exception ignore) {
            }
        }
        cursor.close();
        return listData;
    }

    public static DataModel getDataById(long id) {
        // Returns the first matching row, or null when no row has this id; deleted is left at its
        // default of false.
        String sql = "SELECT * FROM " + DATA_TABLE + " WHERE _id=" + id;
        Utils.logInfo(TAG, sql);
        Cursor cursor = open().rawQuery(sql, null);

        try {
            while (cursor.moveToNext()) {
                DataModel item = new DataModel();
                item.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                item.setContent(sqlUnEscapeString(cursor.getString(cursor.getColumnIndex("content"))));
                item.setPosition(cursor.getLong(cursor.getColumnIndex("position")));
                item.setDoneFlag(cursor.getInt(cursor.getColumnIndex("done_flag"))==1);
                return item;
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    // INSERT/UPDATE/DELETE

    public static long insertData(String content, String created_at) {
        try {
            SQLiteDatabase db = open();
            ContentValues cv = new ContentValues();
            cv.put("content", sqlEscapeString(content));
            cv.put("created_at", created_at);
            // New rows start at position 0 and not done, so they sort together with any rows
            // already at 0 until positions are rewritten.
            cv.put("position", 0);
            cv.put("done_flag",0);
            // Returns the new row id; SQLiteDatabase.insert returns -1 when it fails without
            // throwing, while a thrown exception ends in the 0 below.
            return db.insert(DATA_TABLE, null, cv);
        } catch (Throwable t) {
            Utils.logInfo(TAG, "Exception caught: " + t.getMessage());
        }
        return 0;
    }
    public static void updateData(long itemId, boolean doneFlag) {
        int done_flag = doneFlag == true ? 1 : 0;
        SQLiteDatabase db = open();
        ContentValues cv = new ContentValues();
        cv.put("done_flag",done_flag);
        db.update(DATA_TABLE, cv, "_id=" + String.valueOf(itemId), null);
    }
    public static void updateItemPosition(long id, long position) {
        SQLiteDatabase db = open();
        ContentValues cv = new ContentValues();
        cv.put("position", position);
        db.update(DATA_TABLE, cv, "_id=" + String.valueOf(id), null);
    }
    public static void deleteData(long id) {
        SQLiteDatabase db = open();
        db.delete(DATA_TABLE, "_id=" + id, null);
    }

    // Method used for multiple position update with one query
    public static void updateAllPosition(ArrayList<DataModel> dataSet) {

        // Items that are not deleted get consecutive positions from 0 in list order; deleted ones
        // are skipped without leaving gaps.
        if(dataSet.size()>0)
        {

            String SQL_CASE = "";
            String SQL_IN = "";
            String SQL_MAIN = "";
            int position = 0;

            for (int i = 0; i < dataSet.size(); i++) {
                DataModel data = dataSet.get(i);

                // skip deleted items
                if (!data.getDeleted()) {
                    // Example: ids 5, 7 (deleted) and 9 build SQL_IN "5,9," and SQL_CASE "WHEN
                    // _id=5 THEN 0 WHEN _id=9 THEN 1 ".
                    SQL_IN = SQL_IN + data.getId() + ",";
                    SQL_CASE = SQL_CASE + "WHEN _id=" + data.getId() + " THEN " + position + " ";
                    position++;
                }
            }

            // Only update when at least one item is not deleted
            if (SQL_IN.length() > 0) {
                // The substring drops the trailing comma, giving IN (5,9). Rows that are not in
                // dataSet keep their current position.
                SQL_MAIN = "UPDATE " + DATA_TABLE + " SET position=CASE " + SQL_CASE + "END WHERE _id IN (" + SQL_IN.substring(0, SQL_IN.length() - 1) + ")";

                SQLiteDatabase db = open();
                db.execSQL(SQL_MAIN);
                db.close();
            }
        }
    }

    public static void setDoneAll(int done){
        SQLiteDatabase db = open();
        // Sets every row's flag to the given int; the value is not checked to be 0 or 1.
        String sql = "UPDATE " + DATA_TABLE + " SET done_flag="+done;
        db.execSQL(sql);
        db.close();
    }
    public static int countChecked() {
        SQLiteDatabase db = open();
        // count(*) always returns exactly one row, so moveToFirst succeeds even when the table is
        // empty.
        Cursor c = db.rawQuery("SELECT count(*) FROM " + DATA_TABLE +" WHERE done_flag=1", null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    public static void clearSelectedItems() {
        SQLiteDatabase db = open();
        // Deletes only the rows marked done.
        db.delete(DATA_TABLE,"done_flag=1",null);
    }
    public static void clearAllItem() {
        SQLiteDatabase db = open();
        db.execSQL("DELETE FROM " + DATA_TABLE);
        db.close();
    }

    public static void resetListAutoIncrementId() {
        SQLiteDatabase db = open();
        // Removing this table's counter row lets AUTOINCREMENT restart from the largest id still
        // present, so after clearAllItem new ids start at 1 again.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + DATA_TABLE + "'");
        db.close();
    }
    // Helper Functions to enable the insertion and retrieval of apostrophe (')
    private static String sqlEscapeString(String value) {
        if (value != null) {
            // DatabaseUtils.sqlEscapeString doubles each apostrophe and wraps the text in quotes,
            // and the substring strips those quotes. For example, l'eau is stored as l''eau. A
            // null value is stored as an empty string.
            return DatabaseUtils.sqlEscapeString(value).substring(1, DatabaseUtils.sqlEscapeString(value).length() - 1);
        }
        return "";
    }

    private static String sqlUnEscapeString(String value) {
        if (value != null) {
            // Reverses the escape, so l''eau is read back as l'eau. Every doubled apostrophe in
            // the column is collapsed, however it was stored.
            return value.replace("''", "'");
        }
        return "";
    }

    private static class DataBaseHelper extends SQLiteOpenHelper {
        public DataBaseHelper(Context xContext) {
            super(xContext, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Utils.logInfo(TAG, "CREATED: " + DATABASE_NAME);
            try {
                // Runs only when the database file is first created; a failure here is only
                // logged.
                db.execSQL(DATA_CREATE);
            } catch (Exception ex) {
                Utils.logInfo(TAG, "Exception onCreate() exception");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs the versions and leaves the schema as it is.
            Utils.logInfo(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + "...");
        }
    }
}
