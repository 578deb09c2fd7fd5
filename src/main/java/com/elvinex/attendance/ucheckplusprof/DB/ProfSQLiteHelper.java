/*
 * Keeps registered universities and login tokens in two SQLite tables. Callers open a helper with
 * their own database name and version, get a database from it, and pass that database to each
 * method, so opening and closing stay with the caller. University rows go out as item fields
 * mapped to columns and come back as JSON objects keyed by column name. Token rows are built from
 * the CurrentUserData singleton, so it must hold the login before insertTokenData runs.
 */
package com.elvinex.attendance.ucheckplusprof.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvinex.attendance.ucheckplusprof.Model.CurrentUserData;
import com.elvinex.attendance.ucheckplusprof.Util.ULog;
import com.elvinex.attendance.ucheckplusprof.VO_UnivList.UnivItemRegistUnivListItem;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The universities the user registered (user_univ_list) and the tokens of their logins
 * (user_token_list).
 */
public class ProfSQLiteHelper extends SQLiteOpenHelper {
    private static final String UNIV_TABLE = "user_univ_list";
    private static final String TOKEN_TABLE = "user_token_list";

    public ProfSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // customer_code is the primary key, so each university is stored at most once. The column
        // names become the JSON keys passed to the item constructor when rows are read back.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + UNIV_TABLE + " (customer_code TEXT PRIMARY KEY, customer_name TEXT, customer_ename TEXT, "
                + "customer_url TEXT, mobile_open_yn TEXT, customer_contacts TEXT, home_url TEXT, kakao_pf_yn TEXT, kakao_pf_url TEXT, "
                + "fingerprint_use_yn TEXT, authcode_use_yn TEXT, disable_virtual_beacon_mode_yn TEXT)");
        // The autoincrement id is the only unique column, so each insertTokenData call adds a new
        // row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TOKEN_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, token TEXT, customer_code TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade only creates tables that are missing. IF NOT EXISTS leaves existing tables and
        // their rows as they are, and no columns are added to them.
        onCreate(db);
    }

    /**
     * Returns every stored university, sorted by customer_name.
     */
    public ArrayList<UnivItemRegistUnivListItem> getUnivDataFromSQLite(SQLiteDatabase db, Context context) {
        ArrayList<UnivItemRegistUnivListItem> items = new ArrayList<>();
        Cursor cursor = db.query(UNIV_TABLE, null, null, null, null, null, "customer_name");
        try {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Each column is put in as a string under its own name, so customer_code "A1"
                    // becomes {"customer_code":"A1",...}. A NULL column gives a null string, and
                    // JSONObject.put with null removes that key.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                items.add(new UnivItemRegistUnivListItem(row));
            }
        } catch (Exception e) {
            ULog.e("getUnivDataFromSQLite failed : " + e.getMessage());
        } finally {
            // The cursor is closed in finally, so it is released even when building an item
            // throws.
            cursor.close();
        }
        return items;
    }

    /** Adds the university, or replaces the one with the same customer_code. */
    public boolean insertUnivData(SQLiteDatabase db, UnivItemRegistUnivListItem item) {
        ContentValues values = new ContentValues();
        values.put("customer_code", item.customer_code);
        values.put("customer_name", item.customer_name);
        values.put("customer_ename", item.customer_ename);
        values.put("customer_url", item.customer_url);
        values.put("mobile_open_yn", item.mobile_open_yn);
        values.put("customer_contacts", item.customer_contacts);
        values.put("home_url", item.home_url);
        values.put("kakao_pf_yn", item.kakao_pf_yn);
        values.put("kakao_pf_url", item.kakao_pf_url);
        values.put("fingerprint_use_yn", item.fingerprint_use_yn);
        values.put("authcode_use_yn", item.authcode_use_yn);
        values.put("disable_virtual_beacon_mode_yn", item.disable_virtual_beacon_mode_yn);
        // CONFLICT_REPLACE deletes the old row with the same customer_code and inserts the new
        // one. -1 means the insert failed.
        return db.insertWithOnConflict(UNIV_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** True when a university with that code was removed. */
    public boolean deleteUserUnivData(SQLiteDatabase db, String customerCode) {
        // The code is bound as a selection argument. The result is false when no row had that
        // code.
        return db.delete(UNIV_TABLE, "customer_code = ?", new String[] { customerCode }) > 0;
    }

    public boolean deleteAllUserUnivData(SQLiteDatabase db) {
        return deleteAll(db, UNIV_TABLE);
    }

    /** Keeps the token of the user in CurrentUserData. */
    public boolean insertTokenData(SQLiteDatabase db) {
        CurrentUserData user = CurrentUserData.getInstance();
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("token", user.getToken());
        values.put("customer_code", user.getCustomerCode());
        // insert returns -1 on failure, so false means no token row was added.
        return db.insert(TOKEN_TABLE, null, values) != -1;
    }

    public boolean deleteAllUserTokenData(SQLiteDatabase db) {
        return deleteAll(db, TOKEN_TABLE);
    }

    private boolean deleteAll(SQLiteDatabase db, String table) {
        try {
            // A null where clause deletes every row. The deleted count is not checked, so an
            // already empty table still returns true.
            db.delete(table, null, null);
            return true;
        } catch (Exception e) {
            ULog.e(table + " clear failed : " + e.getMessage());
            return false;
        }
    }
}
