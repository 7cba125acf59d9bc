/*
 * SQLiteOpenHelper for one table, data, which stores liked items keyed by the unique text column
 * pidx. insert replaces any row with the same pidx, find and findItem look up a pidx, remove
 * deletes it, and getList reads rows with the most recently inserted first. Every method takes a
 * table name, but onCreate creates only data, so callers pass "data".
 */
package com.rennodor.base.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennodor.base.response.Response_DataBase;

import java.util.ArrayList;

/**
 * The local database of liked items: table data, one row per pidx.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "hottv7.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id grows with each insert and is what getList orders by. The UNIQUE constraint on pidx
        // is what makes insert replace a row instead of adding a duplicate.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, pidx TEXT UNIQUE, pcat TEXT,"
                + " pid TEXT, ptitle TEXT, pcontent TEXT, pimage TEXT, pdate TEXT, pextra TEXT, pkeyword TEXT,"
                + " pmemo TEXT, pview TEXT, pimagecount TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION drops every stored like and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS data");
        onCreate(db);
    }

    public void insert(String pidx, String pcat, String pid, String ptitle, String pcontent, String pimage,
                       String pdate, String pextra, String pkeyword, String pmemo, String pview,
                       String pimagecount, String table) {
        ContentValues values = new ContentValues();
        values.put("pidx", pidx);
        values.put("pcat", pcat);
        values.put("pid", pid);
        values.put("ptitle", ptitle);
        values.put("pcontent", pcontent);
        values.put("pimage", pimage);
        values.put("pdate", pdate);
        values.put("pextra", pextra);
        values.put("pkeyword", pkeyword);
        values.put("pmemo", pmemo);
        values.put("pview", pview);
        values.put("pimagecount", pimagecount);
        // CONFLICT_REPLACE deletes the old row with this pidx and inserts a new one. The item
        // therefore gets a new, higher _id and moves to the top of getList.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** How many rows hold the id, as text: "0" when it is not stored. */
    public String find(String table, String id) {
        // Because pidx is UNIQUE, the count can only be 0 or 1, returned as the text "0" or "1".
        return String.valueOf(DatabaseUtils.queryNumEntries(getReadableDatabase(), table, "pidx = ?", new String[]{id}));
    }

    public void remove(String table, String id) {
        getWritableDatabase().delete(table, "pidx = ?", new String[]{id});
    }

    public Response_DataBase findItem(String table, String id) {
        try (Cursor cursor = getReadableDatabase().query(table, null, "pidx = ?", new String[]{id}, null, null, null)) {
            // A missing id returns an empty Response_DataBase whose getters all give null, never
            // null itself. try-with-resources closes the cursor in both cases.
            return cursor.moveToFirst() ? new Response_DataBase(cursor) : new Response_DataBase();
        }
    }

    /** The stored rows, newest first, at most limit. */
    public ArrayList<Response_DataBase> getList(String table, String limit) {
        ArrayList<Response_DataBase> list = new ArrayList<>();
        // limit is passed as SQL LIMIT text, such as "20", and a null limit returns every row.
        try (Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, "_id DESC", limit)) {
            while (cursor.moveToNext())
                list.add(new Response_DataBase(cursor));
        }
        return list;
    }
}
