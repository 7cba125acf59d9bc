/*
 * Read-only copy of one row of the data table. It is filled from a cursor positioned on that row,
 * or left empty by the no-argument constructor. Only eight of the table's columns are copied; pid,
 * pextra, pkeyword and pmemo are never read.
 */
package com.rennodor.base.response;

import android.database.Cursor;

/**
 * One stored like. Every value is null for an id that is not stored.
 */
public class Response_DataBase {

    private String pidx;
    private String pcat;
    private String ptitle;
    private String pcontent;
    private String pimage;
    private String pimagecount;
    private String pdate;
    private String pview;

    public Response_DataBase() {
    }

    /**
     * The cursor must already sit on a row. getColumnIndexOrThrow throws IllegalArgumentException
     * for any of these eight columns that the query left out.
     */
    public Response_DataBase(Cursor cursor) {
        pidx = cursor.getString(cursor.getColumnIndexOrThrow("pidx"));
        pcat = cursor.getString(cursor.getColumnIndexOrThrow("pcat"));
        ptitle = cursor.getString(cursor.getColumnIndexOrThrow("ptitle"));
        pcontent = cursor.getString(cursor.getColumnIndexOrThrow("pcontent"));
        pimage = cursor.getString(cursor.getColumnIndexOrThrow("pimage"));
        pimagecount = cursor.getString(cursor.getColumnIndexOrThrow("pimagecount"));
        pdate = cursor.getString(cursor.getColumnIndexOrThrow("pdate"));
        pview = cursor.getString(cursor.getColumnIndexOrThrow("pview"));
    }

    public String getPidx() {
        return pidx;
    }

    public String getPcat() {
        return pcat;
    }

    public String getPtitle() {
        return ptitle;
    }

    public String getPcontent() {
        return pcontent;
    }

    public String getPimage() {
        return pimage;
    }

    public String getPimageCount() {
        return pimagecount;
    }

    public String getPdate() {
        return pdate;
    }

    public String getPview() {
        return pview;
    }
}
