/*
 * Opens the voice-book SQLite database shipped as an asset through SQLiteAssetHelper, using static
 * name and version fields that must be set before construction. Every query goes through
 * getReadableDatabase with bound string parameters. Methods that return a Cursor leave closing it
 * to the caller, while queryPageInfo and getPageNames close their own.
 */
package com.garravik.voicebookapp.vb_gelc001;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

public class VoiceBookDbHelper extends SQLiteAssetHelper {

    /**
     * The constructor reads both fields, so they must be assigned before any helper is created.
     */
    public static String dbName;
    public static int dbVersion;

    public VoiceBookDbHelper(Context context) {
        super(context, dbName, null, dbVersion);

        // When dbVersion is above the installed version, the asset copy replaces the installed
        // database instead of upgrade scripts being run.
        setForcedUpgrade();
    }

    /**
     * Query voice and script names for a page row, hotspot and language, ordered by sequence.
     */
    public Cursor queryVoices(int pageRow, int hotspot, int langNum) {
        return getReadableDatabase().rawQuery("SELECT `_voicename`,`_scriptname` FROM `VoicesInfo` WHERE `_page_row` = ? AND `_hspotid` = ? AND `_langid` = ? ORDER BY `_seqid` ASC ;",

                new String[]{
                        Integer.toString(pageRow),
                        Integer.toString(hotspot),
                        Integer.toString(langNum)
                });
    }

    /**
     * Query Page info returns a row of PageInfo table. which row?
     * it is the row indexed at [row] (zero based index) sorted by sequence.
     */
    public PageRow queryPageInfo(int pageRow) {
        PageRow pageInfo = null;
        // OFFSET picks the row at a zero-based position by _sequence, so 2 gives the third page;
        // past the end there is no row and the method returns null.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT `_rid`,`_id_hspot_mod`,`_type`,`_name`,`_note` FROM `PageInfo`  ORDER BY `_sequence` ASC LIMIT 1 OFFSET ?;",

                new String[]{
                        Integer.toString(pageRow)
                });

        if (cursor.moveToFirst()) {
            // PageRow keeps only the first two columns; type, name and note are read but not
            // stored.
            pageInfo = new PageRow(cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getString(3),
                    cursor.getString(4)
                    );
        }
        cursor.close();
        return pageInfo;
    }

    public void closeDatabase() {
        // getReadableDatabase reopens the database on the next query after this close.
        SQLiteDatabase db = getReadableDatabase();
        db.close();
    }

    // query for hotspots on specific page
    public Cursor queryHotSpots(int pageRow) {
        return getReadableDatabase().rawQuery("SELECT `_rid`,`_x`,`_y`,`_cid`,`_catid` FROM `HotSpots` WHERE `_pageid` = ? ORDER BY `_seqid` ASC ;",

                new String[]{
                        Integer.toString(pageRow)
                });
    }

    /**
     * Returns the name field of every PageInfo record, ordered by sequence.
     */
    public ArrayList<String> getPageNames() {
        ArrayList<String> pageNames = new ArrayList<>();
        // The LIMIT caps the result at 50000 names, and an empty table gives an empty list.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT `_name` FROM `PageInfo`  ORDER BY `_sequence` ASC LIMIT 0, 50000;", null);

        if (cursor.moveToFirst()) {
            do {
                pageNames.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return pageNames;
    }

    public Cursor queryVBookVars() {
        // AppData.loadVBookVars relies on the _rid order: the first row holds the book settings
        // and the later rows hold the entries.
        return getReadableDatabase().rawQuery("SELECT `_rid`,`_total_lang`,`_lang_uri`,`_hspot_diam`,`_vbookid` FROM `VBookVars`  ORDER BY `_rid` ASC ;", null);
    }
}
