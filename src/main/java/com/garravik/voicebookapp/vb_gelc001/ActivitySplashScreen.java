/*
 * Shows a splash layout, reads the database name and version from a JSON asset, and on a timed
 * task loads the book variables into AppData before moving on to IntroActivity. onCreate runs
 * loadDbInfo before runTimed because the timed steps use the dbHelper it creates. When the task is
 * done, a sound from the pool plays, the helper is closed, and the intro starts with a fade before
 * this activity finishes.
 */
package com.garravik.voicebookapp.vb_gelc001;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;

import com.garravik.components.intro.IntroActivity;
import com.garravik.voicebookapp.vb_gelc001.task.TimedTask;
import com.garravik.voicebookapp.vb_gelc001.util.FileCache;
import com.garravik.voicebookapp.vb_gelc001.util.JsonAssetLoader;
import com.garravik.voicebookapp.vb_gept1.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplashScreen extends Activity {

    /**
     * Passed to runTimed as its second argument, together with 1.
     */
    private static int splashDelayMs = 5000;
    VoiceBookDbHelper dbHelper;

    SoundPool soundPool;
    int laserSoundId;

    // just for loading db file name from file
    String dbFileName = "dbinfo.txt";
    String databaseKey = "database";
    String fileSourceKey = "filesource";
    String versionKey = "version";

    //context
    Activity activity;
    //file cache
    FileCache fileCache;

    TimedTask callback = new TimedTask() {
        @Override
        public void runFirstStep() {
            // save vbook content variables
            Log.i("Before initVars()", "going to init vars ...");
            // Fills AppData from the database and extracts the entry files; closeDatabase then
            // closes the connection that was opened for the query.
            AppData.loadVBookVars(fileCache, dbHelper);
            dbHelper.closeDatabase();
        }

        @Override
        public void runSecondStep() {

        }

        @Override
        public void onTaskDone(int step) {
            // Uses the id returned by load in onCreate; SoundPool plays nothing if that sample has
            // not finished loading.
            soundPool.play(laserSoundId, 1, 1, 0, 0, 1);
            dbHelper.close();

            Log.d("Splash onComplete()..", "before startActivity(i) ...");
            startActivity(new Intent(ActivitySplashScreen.this, IntroActivity.class));
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            finish();
        }
    };

    private void loadDbInfo() {
        JsonAssetLoader assetLoader = new JsonAssetLoader(this.getApplicationContext());
        JSONObject json = null;

        try {
            json = assetLoader.loadJson(null, null, dbFileName);

            // Only the first element of the array is read. Its source name and version become the
            // static fields that the VoiceBookDbHelper constructor passes on, so they must be set
            // before the helper is created.
            JSONArray infoArr = json.getJSONArray(databaseKey);
            JSONObject jsonObject = infoArr.getJSONObject(0);
            if (jsonObject != null) {
                VoiceBookDbHelper.dbName = jsonObject.getString(fileSourceKey);
                VoiceBookDbHelper.dbVersion = jsonObject.getInt(versionKey);
                // there is a valid database, initialize database helper ------------------
                dbHelper = new VoiceBookDbHelper(activity);
            } else
                // can't find database connection
                finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("Splash onCreate()..", "before anything.....");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;

        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        laserSoundId = soundPool.load(getApplicationContext(), R.raw.laser, 1);

        fileCache = new FileCache(activity);

        // getting database name and version from "dbinfo.txt"
        loadDbInfo();
        callback.runTimed(1, splashDelayMs);
    }
}
