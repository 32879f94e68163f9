/*
 * Holds process-wide static state for the open voice book: the language count, language URI, book
 * id, two special entries and one entry per language. loadVBookVars fills this state once from the
 * VBookVars query and then replaces each entry's uri with the path returned by
 * FileCache.extractToFile under "ZIP/" plus the book id. loadSounds sets up a separate
 * single-stream pool holding two sounds.
 */
package com.garravik.voicebookapp.vb_gelc001;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.garravik.voicebookapp.vb_gelc001.util.CircleDrawer;
import com.garravik.voicebookapp.vb_gelc001.util.FileCache;
import com.garravik.voicebookapp.vb_gept1.R;

import java.util.ArrayList;

public class AppData {
    // public static variables ---------------------------------------
    public static LanguageEntry firstEntry = new LanguageEntry();
    public static LanguageEntry secondEntry = new LanguageEntry();
    public static ArrayList<LanguageEntry> entries = new ArrayList<>();
    public static String langUri;
    public static int totalLang;
    public static String vbookId;

    static SoundPool soundPool = null;
    /**
     * Index 0 holds the touch sound and index 1 the flip sound.
     */
    static int soundIds[] = new int[2];

    public static void loadSounds(Context context) {
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIds[0] = soundPool.load(context, R.raw.touch, 1);
        soundIds[1] = soundPool.load(context, R.raw.flipbook, 1);
    }


    // methods ---------------------------------------------------------
    public static void loadVBookVars(FileCache fileCache, VoiceBookDbHelper dbHelper) {
        // langUri is set only when the first row's first column is 1; otherwise a later call runs
        // the query again.
        if (langUri != null)
            return;

        Cursor vbookcursor = dbHelper.queryVBookVars();
        int index = 0;

        // voice book vars from database
        if (vbookcursor.moveToFirst()) {
            // query for VBookVar tables...

            if (vbookcursor.getInt(index++) == 1) {
                // Columns follow queryVBookVars: rid, total language count, language URI, hotspot
                // diameter and book id.
                totalLang = vbookcursor.getInt(index++);
                langUri = vbookcursor.getString(index++);
                CircleDrawer.radius = vbookcursor.getInt(index++);
                vbookId = vbookcursor.getString(index++);
            }
            // next two rows fill the first and second entries
            if (vbookcursor.moveToNext()) {
                // For the rows after the first, only column 2 (the URI) and column 4 (the book id)
                // are used.
                firstEntry.uri = vbookcursor.getString(2);
                firstEntry.vbookId = vbookcursor.getString(4);
            }
            if (vbookcursor.moveToNext()) {
                secondEntry.uri = vbookcursor.getString(2);
                secondEntry.vbookId = vbookcursor.getString(4);
            }

            // one further row per language
            for (int i = 0; i < AppData.totalLang; i++) {
                // With totalLang 3, the fourth to sixth rows become three entries; any missing
                // rows are skipped.
                if (vbookcursor.moveToNext()) {
                    LanguageEntry entry = new LanguageEntry();
                    entry.uri = vbookcursor.getString(2);
                    entry.vbookId = vbookcursor.getString(4);

                    AppData.entries.add(entry);
                }
            }
        }
        // Extraction below uses the vbookId read from the first row.
        vbookcursor.close();

        // extract the entry files ------------------------------------
        firstEntry.uri = fileCache.extractToFile(false, "ZIP/" + AppData.vbookId, firstEntry.uri);
        secondEntry.uri = fileCache.extractToFile(false, "ZIP/" + AppData.vbookId, secondEntry.uri);

        for (int i = 0; i < entries.size(); i++) {
            LanguageEntry entry = entries.get(i);
            entry.uri = fileCache.extractToFile(false, "ZIP/" + vbookId, entry.uri);
        }
    }
}
