/*
 * SQLite store of the phone numbers entered at login, one row per login in table phone with an
 * autoincrement _id. Rows are only ever appended, so sorting by _id descending puts the newest
 * first, and the same number can appear many times.
 */
package com.ly.image.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 登录过的手机号
 */
public class PhoneDatabaseHelper extends SQLiteOpenHelper {

    private static final String TABLE = "phone";

    public PhoneDatabaseHelper(Context context) {
        super(context, "phone.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A schema version change discards every saved number and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public long insertPhoneNumber(String phoneNumber) {
        ContentValues values = new ContentValues();
        values.put("number", phoneNumber);
        // Returns the new row id, or -1 if the insert fails.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    // 全部号码，最新的在前
    public Cursor getAllData() {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(TABLE, null, null, null, null, null, "_id DESC");
    }

    // 最新保存的号码，没有时为 null
    public String getPhoneNumber() {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"number"}, null, null, null, null, "_id DESC", "1");
        String number = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return number;
    }
}
