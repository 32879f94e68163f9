/*
 * Runs a paged picture book in which each page has circular hotspots that play voice clips, show
 * caption images and drive a four-choice quiz. onCreate builds the drawer, ads and views, then
 * loadContent opens the file cache and database, restores preferences, fills the view pager and
 * calls loadPage. loadPage reads the current page's hotspots, draws them into bitmaps and builds
 * the sound list. Touches on the hint view either fake-drag the pager to turn the page or pick a
 * hotspot by sampling a colour mask. The menu buttons start a VoiceTask that plays a hotspot's
 * clips in turn on a background thread and posts captions to the UI thread, while setViewState
 * shields the screen from input.
 */
package com.garravik.voicebookapp.vb_gelc001;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.promo.AppPromoUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.garravik.components.activity.SettingsActivity;
import com.garravik.components.intro.IntroActivity;
import com.garravik.voicebookapp.vb_gelc001.util.CircleDrawer;
import com.garravik.voicebookapp.vb_gelc001.util.FileCache;
import com.garravik.voicebookapp.vb_gelc001.util.ScriptImageDialog;
import com.garravik.voicebookapp.vb_gelc001.viewpager.HintPagerAdapter;
import com.garravik.voicebookapp.vb_gelc001.viewpager.IVBViewPager;
import com.garravik.voicebookapp.vb_gept1.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes drawer item picks, touches on the hint view, and clip-completion calls from SoundPlayer;
 * the last of these ends VoiceTask's wait for the current clip.
 */
public class VoiceBookActivity extends AppCompatActivity
    implements NavigationView.OnNavigationItemSelectedListener, View.OnTouchListener, SoundPlayer.OnCompleteListener
{
    // member variables
    private boolean drawerOpen = false;
    /**
     * Makes the layout listener act only on the first layout pass.
     */
    boolean layoutDone = false;
    LinearLayout mainLayout = null;
    ImageView imageAreas = null;
    ImageView hintsTouch = null;
    /**
     * X of the previous touch event; the difference from the next one is what fakeDragBy receives.
     */
    int lastDragX;
    FileCache fileCache = null;
    VoiceBookDbHelper dbHelper = null;
    LanguageEntry langEntry = null;
    ArrayList<LanguageEntry> langEntries = null;

    int pageCount=0;
    /**
     * Size of the first page's image, read in loadContent; loadPage compares it with pageSize to
     * choose between rebuilding and redrawing the bitmaps.
     */
    Point imageSize = new Point(0,0);
    SoundPlayer soundPlayer = null;
    /**
     * Every hotspot drawn in its own mask colour; shown by imageAreas and sampled by
     * getHotspotColor to find which hotspot a tap hit.
     */
    Bitmap maskBitmap = null;
    /**
     * Shown by hintsTouch; highlightHotspot clears it and redraws the visited hotspots into it.
     */
    Bitmap highlightBitmap = null;
    /**
     * Every hotspot in its display colour; it is rebuilt or redrawn together with the mask.
     */
    Bitmap overlayBitmap = null;

    Point pageSize = new Point(0, 0);

    /**
     * True while a voice playback runs; onTouch then swallows touches and onCreateOptionsMenu
     * inflates the voice_mode menu.
     */
    static boolean voiceMode;

    /**
     * Zero-based page number; the pager item for it is pageIndex + 1 because of the extra page at
     * each end.
     */
    int pageIndex=0;
    PageRow pageRow =null;
    /**
     * Hotspots of the current page in cursor order; a hotspot's list position is also the index it
     * carries and the slot of its mask colour.
     */
    List<PageState> hotspots = new ArrayList<PageState>();
    /**
     * Flat list of (sound path, script path) pairs for the page; hotspots keep indices into it
     * rather than their own copies.
     */
    ArrayList<StringPair> sounds = new ArrayList<StringPair>();
    Point touchStart = new Point();
    /**
     * Set once a move goes more than 30 px sideways from touchStart; at ACTION_UP it chooses
     * between a page turn and a hotspot tap.
     */
    boolean dragged;
    /**
     * Pager page view for the current page, looked up by its "PageNo" tag on the first touch and
     * again after each page turn.
     */
    ImageView pageView=null;

    IVBViewPager viewPager;
    Button questionButton;
    Button captionButton;
    Button answerButton;

    SharedPreferences prefs;

    AdView adView;

    InterstitialAd interstitial;
    AdRequest adRequest;

    /**
     * Counts finished playbacks, capped at 5; a page turn made at 5 resets it and schedules an
     * interstitial.
     */
    int adCounter=0;

    final Handler handler = new Handler();
    /**
     * Shows the interstitial if one is loaded; otherwise it only starts a load if none is running,
     * so no ad appears on that turn.
     */
    Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    if (!interstitial.isLoading()) {
                        interstitial.loadAd(adRequest);
                    }

                }
            }
        }
    };



    // menu items
    Activity hostActivity;
    MenuItem captionItem;

    /**
     * Order A to D matches the scripts array, so updateAnswerState uses one index into both.
     */
    int choiceIds[] =
    {
        R.id.btn_choiceA,
        R.id.btn_choiceB,
        R.id.btn_choiceC,
        R.id.btn_choiceD
    };

    /**
     * Visible in state 0 and hidden in state 1; onClick uses its visibility to tell whether state
     * 1 has been entered since the page loaded.
     */
    FrameLayout choiceShield;
    /**
     * Visible only in state 2, while a voice plays; states 0 and 3 hide it.
     */
    FrameLayout allShield;

    /**
     * Resource id of the picked choice button, or 0 when none is picked.
     */
    static int selectedChoice;
    /**
     * Set by the answer button and consumed by updateAnswerState once that playback ends.
     */
    static boolean answerPending;

    // member classes to manage async requests

    private class VoiceTask extends AsyncTask<PageState, LanguageEntry, String>
    {
        /**
         * Starts true and is set false before each entry starts. onComplete sets it true so the
         * wait loop can stop early.
         */
        public volatile boolean completed=true;

        /**
         * Runs on the UI thread before the background work starts; it switches to state 2 and
         * keeps the screen on for the whole playback.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            setViewState(2);
            mainLayout.setKeepScreenOn(true);
            mainLayout.invalidate();
        }

        @Override
        protected String doInBackground(PageState... args) {
            try
            {
                PageState hotspot = args[0];
                ArrayList<Integer> voiceArray = hotspot.getSoundIndices();
                for (int i = 0; i < voiceArray.size(); i++)
                {
                    // Wait for an entry that has no playable sound.
                    int delay = 6000;
                    StringPair link = sounds.get(voiceArray.get(i));
                    // Cleared before this clip starts, so only a completion that comes after this
                    // point ends its wait.
                    completed=false;
                    if (link.first != null)
                    {
                        // The language entry's text is set to the sound path because FileCache
                        // looks up the cached file from the entry.
                        langEntries.get(i).text = link.first;
                        File cacheFile = fileCache.getCacheFile(langEntries.get(i));
                        // With no cached file nothing plays, and the wait keeps its 6 s.
                        if (cacheFile != null)
                        {
                            try (FileInputStream fis = new FileInputStream(cacheFile))
                            {
                                // Upper bound of one hour for a voice that plays. The loop
                                // normally ends sooner when completed turns true. A voice that
                                // cannot play keeps the 6 s of an entry without one.
                                if (soundPlayer.play(link.first, fis.getFD()))
                                    delay = 3600000;
                            } catch (IOException e)
                            {
                                Log.e("setupVoices()", "Can not load the mp3 files into SoundPlayer");
                                e.printStackTrace();
                            }
                        }
                    } else
                    {
                        // With no sound path, the first preloaded pool sound plays as a cue.
                        AppData.soundPool.play(AppData.soundIds[0], 1.0f, 1.0f, 0, 0, 1.0f);
                    }
                    if (link.second != null)
                    {
                        // A caption is shown when captions are on, or whenever the hotspot's
                        // index is non-zero, regardless of the setting.
                        if (captionOn || hotspot.index != 0)
                        {
                            langEntries.get(i).text = link.second;
                            // Delivered to onProgressUpdate on the UI thread, which shows the
                            // caption.
                            publishProgress(langEntries.get(i));
                        }
                    }
                    // wait until the sound completes, the task is cancelled or the delay runs out
                    while(true)
                    {
                        // The last part of the wait, at most 1 s, is slept without checking for
                        // cancel or completion.
                        if(delay <= 1000)
                        {
                            Thread.sleep(delay);
                            break;
                        }
                        Thread.sleep(1000);
                        // cancelVoiceTask uses cancel(false), which does not interrupt the thread,
                        // so cancellation is seen here within a second; pause stops the clip in
                        // progress.
                        if(isCancelled())
                        {
                            soundPlayer.pause();
                            // Because the task is cancelled, onCancelled runs on the UI thread
                            // instead of onPostExecute.
                            return "Canceled!";
                        }
                        if(completed)
                            break;
                        delay -= 1000;
                    }
                }
            }catch(InterruptedException e)
            {
                e.printStackTrace();
                // Ends without publishing the null entry that closes the caption dialog.
                return null;
            }
            // A null entry tells onProgressUpdate to close the caption dialog after the last clip.
            publishProgress((LanguageEntry)null);
            return "Done!";
        }

        @Override
        protected void onProgressUpdate(LanguageEntry... lang)
        {
            if(lang[0] == null)
            {
                dismissScriptDialog();
            }
            else {
                showScript(lang[0]);
            }
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Leaving voice mode rebuilds the menu, settles a pending answer and counts toward the
            // next interstitial; state 3 removes the input shield.
            setVoiceMode(false);
            setViewState(3);
            mainLayout.setKeepScreenOn(false);
            mainLayout.invalidate();
        }

        @Override
        protected void onCancelled(String result)
        {
            // The dialog is closed here because a cancelled run returns before publishing the null
            // entry.
            dismissScriptDialog();
            setVoiceMode(false);
            setViewState(3);
            mainLayout.setKeepScreenOn(false);
            super.onCancelled(result);
        }
    }

    @Override
    public void onComplete()
    {
        // The field is volatile, so the background loop sees this write at its next one-second
        // check.
        voiceTask.completed = true;
    }

    /**
     * For fitting a width x height image into a vwidth x vheight view with its aspect kept,
     * returns the unused space along the tighter axis and the full view size on the other. For a
     * 1000x800 view and a 500x500 image, scalex is 2.0 and scaley is 1.6, so x = 1000 - 800 = 200
     * and y stays 800, giving (200, 800).
     */
    private Point calcOffset (int vwidth, int vheight, int width, int height) {
        Point offset = new Point(vwidth, vheight);
        float fwidth = (float)width;
        float fheight = (float)height;
        float scalex = (float)vwidth / fwidth;
        float scaley = (float)vheight / fheight;
        if (scalex < scaley) {
            offset.y = vheight - (int)(fheight * scalex);
        } else {
            offset.x = vwidth - (int)(fwidth * scaley);
        }
        return offset;
    }

    /**
     * With tag 0, every button turns black, gets the normal background and the pick is cleared.
     * With a choice id, that button turns blue and becomes the pick, the others turn black and
     * backgrounds stay as they are, so an answer mark set earlier survives. An id not in choiceIds
     * leaves the pick unchanged.
     */
    private void highlightChoice(int tag)
    {
        for(int i=0; i < choiceIds.length; i++)
        {
            int tagid = choiceIds[i];
            int color = Color.BLACK;
            if(tagid == tag)
            {
                color = Color.BLUE;
                selectedChoice=tagid;
            }
            Button button = (Button)findViewById(tagid);
            button.setTextColor(color);

            if(tag==0)
            {
                selectedChoice = 0;
                button.setBackground(getResources().getDrawable(R.drawable.choice_btn_normal));
            }
        }
    }

    /**
     * Resets all three menu buttons to the plain background and then marks one of them; 0 marks
     * none.
     */
    private void highlightMenuButton(int idBtn)
    {
        questionButton.setBackground(getResources().getDrawable(R.drawable.button));
        captionButton.setBackground(getResources().getDrawable(R.drawable.button));
        answerButton.setBackground(getResources().getDrawable(R.drawable.button));

        if(idBtn != 0)
            ((Button)findViewById(idBtn)).setBackground(getResources().getDrawable(R.drawable.btn_start));
    }

    /**
     * Binds the views the rest of the activity uses and must run before loadContent, which sets up
     * viewPager, and before any setViewState call, which needs the shields and buttons bound in
     * setupFonts.
     */
    private void setupViews()
    {

        hintsTouch = (ImageView)findViewById(R.id.image_hints_touch);
        hintsTouch.setOnTouchListener(this);

        imageAreas = (ImageView)findViewById(R.id.image_areas);

        viewPager = (IVBViewPager) findViewById(R.id.view_pager);
        // Swiping is off; onTouch turns pages through fake drags driven by hintsTouch.
        viewPager.setSwipingEnabled(false);
        mainLayout = (LinearLayout)findViewById(R.id.main_layout);

        mainLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
        {

            @Override
            public void onLayoutChange(View view, int left, int top,
                                       int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
            {
                int width = right - left;
                int height = bottom - top;

                if (layoutDone) {
                    return;
                }

                // The result of calcOffset is not kept.
                calcOffset(width, height, imageSize.x, imageSize.y);

                layoutDone = true;
            }
        });

        setupFonts();

    }

    private void openMoreApps()
    {
        AppPromoUtils.openLink(this, "market://search?q=pub:%sExamplePublisher+apps");
    }

    private void rateApp()
    {
        AppPromoUtils.openLink(this, "market://details?id=" + getPackageName());
    }




    /**
     * An out-of-range stored size falls back to 1, because captionSize indexes scaleFactors and
     * captionSizeIds.
     */
    private void loadPrefs()
    {
        prefs = getSharedPreferences("iVB_GELC_01", Context.MODE_PRIVATE);
        pageIndex = prefs.getInt("VBCurrentPage", 0);
        captionOn = prefs.getBoolean("VBCaptionEnabled", true);
        captionSize = prefs.getInt("CaptionSize", 1);
        if(captionSize < 0 || captionSize > 3)
            captionSize = 1;
    }

    /**
     * apply() writes in the background; the editor stores the current page, the caption switch and
     * the caption size.
     */
    private void savePrefs()
    {
        prefs = getSharedPreferences ("iVB_GELC_01", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt ("VBCurrentPage", pageIndex);
        editor.putBoolean ("VBCaptionEnabled", captionOn);
        editor.putInt("CaptionSize", captionSize);
        editor.apply();
    }



    /**
     * ACTION_SENDTO with the address taken from a string resource, offered through a chooser
     * titled with the app name.
     */
    private void sendFeedback()
    {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(getString(R.string.email_reports)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bug_reports));
        startActivity(Intent.createChooser(emailIntent, getString(R.string.app_name)));
    }

    /**
     * Indexed by captionSize; the order matches scaleFactors and captionNames.
     */
    static final int captionSizeIds[] =
    {
        R.id.setCapSmall,
        R.id.setCapNormal,
        R.id.setCapLarge,
        R.id.setCapXLarge
    };
    /**
     * Caption scale per size; for example captionSize 2 draws a caption at 1.9 times its decoded
     * size.
     */
    static final float scaleFactors[] =
    {
         1.1f, 1.5f, 1.9f, 2.5f
    };

    /**
     * Scales by the longer screen side over 500; on a 1920x1080 screen, scaleSize(18) gives 18 *
     * 1920 / 500 = 69.12 px.
     */
    float scaleSize(float size) {
        return size * (float)Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels) / 500;
    }

    /**
     * Reads the pixel as imageAreas draws it, using x and y from hintsTouch events unchanged. A
     * missing cache or a point outside the bitmap returns 0. The cache is turned off afterwards,
     * so each call builds it anew from the current mask.
     */
    int getHotspotColor(int x, int y)
    {
        int color = 0;
        imageAreas.setDrawingCacheEnabled(true);
        Bitmap bmp = imageAreas.getDrawingCache();
        if (bmp == null) {
            Log.d("getHotspotColor()", "bitmap of imageViewHotSpotDector does not exist!");
        } else {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            if (x >= 0 && x < width && y >= 0 && y < height) {
                color = bmp.getPixel(x, y);
            }
        }
        imageAreas.setDrawingCacheEnabled(false);
        return color;
    }

    /**
     * State 0 resets a freshly loaded page, 1 follows the first question press, 2 shields input
     * during playback and 3 lifts that shield.
     */
    void setViewState(int state)
    {
        switch(state)
        {
            case 0:     // normal state
                allShield.setVisibility(View.INVISIBLE);
                choiceShield.setVisibility(View.VISIBLE);
                highlightChoice(0);
                captionButton.setEnabled(false);
                answerButton.setEnabled(false);
                // The question button is enabled only when the page has at least one hotspot,
                // since it plays hotspot 0.
                if(hotspots.size() > 0)
                {
                    questionButton.setEnabled(true);
                    highlightMenuButton(R.id.btn_question);
                }
                else
                {
                    questionButton.setEnabled(false);
                    highlightMenuButton(0);
                }
                TextView textView = (TextView) findViewById(R.id.txt_description);
                textView.setText(getResources().getString(R.string.description_hint));
                break;

            case 1:     // hotspot mode
                choiceShield.setVisibility(View.INVISIBLE);
                captionButton.setEnabled(true);
                answerButton.setEnabled(true);

                break;
            case 2:     // voice mode
                allShield.setVisibility(View.VISIBLE);
                break;
            case 3:
                allShield.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * In the mask each hotspot gets colors[index], which onTouch maps back to the index. The
     * visible overlay uses colors[colorIndex]. Both must be within the colors array.
     */
    void drawHotspot(Canvas canvas, int index, boolean mask)
    {
        PageState hotspot = hotspots.get(index);
        // The mask colour comes from the hotspot's list position and the visible one from its own
        // colorIndex; the mask flag is also passed to the drawing call.
        CircleDrawer.drawCircle(canvas, mask? CircleDrawer.colors[index] :
                        CircleDrawer.colors[hotspot.colorIndex],
                hotspot.left, hotspot.top, mask);
    }

    /**
     * Caption images are keyed by path, so the same caption is decoded and scaled only once.
     * Setting lastScript to null, as the caption-size handlers do, forces the next call to render
     * again at the new scale.
     */
    void showScript(LanguageEntry entry)
    {
        String key = entry.text;
        if(key == null)
            return;
        if(!key.equals(lastScript))
        {
            Bitmap bmp = fileCache.decodeHint(entry);
            // For example a 400x100 image at size 1 (factor 1.5) becomes a 600x150 bitmap.
            float size = scaleFactors[captionSize];
            Bitmap newBmp = Bitmap.createBitmap
                    ((int)(bmp.getWidth()*size), (int)(bmp.getHeight()*size), bmp.getConfig());
            Canvas canvas = new Canvas(newBmp);
            scaleMatrix.setScale(size, size);
            canvas.drawBitmap(bmp, scaleMatrix, null);
            scriptDialog.setImage(newBmp);
            // The decoded original is recycled once it has been drawn into the scaled copy, which
            // the dialog now holds.
            bmp.recycle();
            System.gc();
            // updateAnswerState also reads this to learn which answer script was shown last.
            lastScript = key;
        }
        // A caption already shown only takes the new image.
        if(!dialogShown)
            scriptDialog.show(hostActivity.getFragmentManager(), "FLAG_ScriptDialog");
        dialogShown=true;
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, which picks the menu from
     * voiceMode.
     */
    void setVoiceMode(boolean vm)
    {
        voiceMode = vm;
        invalidateOptionsMenu();

        if(!vm)
        {
            updateAnswerState();
            // Capped at 5; the next page turn resets it and shows an ad.
            if(adCounter < 5)
                adCounter++;
        }
    }

    private void showCaptionSizeDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.main_drawer_APP_SET_CATPION_SIZE));
        // OK with no new pick keeps the size that the dialog shows checked.
        pendingCaptionSize = captionSize;
        builder.setSingleChoiceItems(captionNames, captionSize, new DialogInterface.OnClickListener()
            {
                public void onClick (DialogInterface dialog, int which)
                {
                    pendingCaptionSize = which;
                }
            });
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // Clearing lastScript makes the next caption render again at the new size.
                    captionSize = pendingCaptionSize;
                    lastScript = null;
                }
            });

        builder.setNegativeButton(R.string.CANCEL, null);
        builder.show();
    }



    private void openIntro()
    {
        Intent i = new Intent (this, IntroActivity.class);
        i.putExtra("TAG_Intro_Slide", "SettingCall");
        startActivity(i);
    }


    private void shareThisApp()
    {
        AppPromoUtils.shareApp(this);
    }


    /**
     * The promo exit dialog gets the first chance; if it does not show, confirmExit asks for a
     * second press, and only that second press reaches the default back handling.
     */
    @Override
    public void onBackPressed()
    {
        if (!AppPromoUtils.showExitDialog(this))
        {
            if (!confirmExit())
            {
                super.onBackPressed();
            }
        }
    }

    /**
     * Four labels, one per caption size in the same order as captionSizeIds.
     */
    String[] captionNames = new String[]
    {
        "小型", "正常", "大型", "超大"
    };

    /**
     * Answer scripts in choice order; these match lastScript because loadVoiceFiles builds script
     * paths as "scripts/" plus the database column.
     */
    String[] scripts =
            {
                    "scripts/ans_a.jpg",
                    "scripts/ans_b.jpg",
                    "scripts/ans_c.jpg",
                    "scripts/ans_d.jpg"
            };

    /**
     * One dialog instance, reused for every caption; dialogShown tracks whether it is on screen.
     */
    ScriptImageDialog scriptDialog = new ScriptImageDialog();

    String lastScript=null;
    Matrix scaleMatrix = new Matrix();


    boolean dialogShown = false;
    boolean captionOn = true;

    int captionSize=1;
    int pendingCaptionSize = 1;


    /**
     * Runs when a playback ends. If the answer button started it, this finds which answer script
     * was shown last and marks that choice with the answer background. With "scripts/ans_c.jpg" it
     * marks btn_choiceC and, if the user picked a choice, shows the right or wrong text by
     * comparing the pick. A script not in the list clears the pending flag and marks nothing.
     */
    void updateAnswerState()
    {
        if(answerPending && lastScript != null)
        {
            answerPending=false;
            for(int i=0; i < scripts.length; i++)
            {
                if(lastScript.equals(scripts[i]))
                {
                    Button btn = (Button)findViewById(choiceIds[i]);
                    btn.setBackground(getResources().getDrawable(R.drawable.choice_btn_answer));
                    if(selectedChoice != 0)
                    {
                        if(selectedChoice == choiceIds[i])
                            ((TextView) findViewById(R.id.txt_description)).setText(getResources().getString(R.string.description_right));
                        else
                            ((TextView) findViewById(R.id.txt_description)).setText(getResources().getString(R.string.description_worng));

                    }
                    break;
                }
            }
        }
    }

    /**
     * cancel(false) leaves the thread running; doInBackground notices within a second. Cancelling
     * a task that has already finished has no effect.
     */
    void cancelVoiceTask()
    {
        if(voiceTask != null)
            voiceTask.cancel(false);

    }

    /**
     * The question, caption and answer buttons play hotspots 0, 1 and 2; the choice buttons only
     * change the pick.
     */
    public void onClick(View v)
    {
        int index=0;
        switch(v.getId())
        {
            case R.id.btn_choiceA:
            case R.id.btn_choiceB:
            case R.id.btn_choiceC:
            case R.id.btn_choiceD:
                highlightChoice(v.getId());
                break;
            case R.id.btn_question:
                index=0;
                // The first question press on a page moves to state 1, which enables the caption
                // and answer buttons.
                if(choiceShield.getVisibility() == View.VISIBLE)
                    setViewState(1);
                highlightMenuButton(R.id.btn_question);
                playHotspot(index);
                break;
            case R.id.btn_caption:
                index=1;
                highlightMenuButton(R.id.btn_caption);
                playHotspot(index);
                break;
            case R.id.btn_answer:
                index=2;
                // Set before playback so that updateAnswerState, run when the playback ends, marks
                // the answer.
                answerPending=true;
                highlightMenuButton(R.id.btn_answer);
                playHotspot(index);
                break;
        }
    }

    /**
     * The fragment is dismissed only while resumed, but the flag is cleared anyway so the next
     * showScript shows the dialog again.
     */
    void dismissScriptDialog()
    {
        if(dialogShown)
        {
            if(scriptDialog.isResumed())
                scriptDialog.dismiss();
            dialogShown=false;
        }
    }

    VoiceTask voiceTask=null;

    /**
     * An index past the list does nothing. A hotspot without sounds plays only the cue. Otherwise
     * voice mode starts and a new task replaces the reference to any earlier one.
     */
    void playHotspot(int index)
    {
        if(hotspots == null || hotspots.size() <= index)
            return;
        PageState hotspot = hotspots.get(index);

        if (hotspot.getSoundCount() == 0)
        {
            AppData.soundPool.play(AppData.soundIds[0], 1.0f, 1.0f, 0, 0, 1.0f);
            return;
        }
        setVoiceMode(true);
        voiceTask = new VoiceTask();
        voiceTask.execute(hotspot);
    }

    /**
     * Negative values do nothing, 999 clears the highlight without drawing, and any other index
     * clears and then draws every visited hotspot after updating the touched one.
     */
    void highlightHotspot(int selected)
    {
        if (selected >= 0)
        {
            highlightBitmap.eraseColor(Color.TRANSPARENT);
            if (selected < 999)
                updateHotspot(new Canvas(highlightBitmap), selected, false);
            hintsTouch.invalidate();
        }
    }

    /**
     * groupId sets the grouping. In group 0 exactly the touched hotspot stays visited. Group 1
     * toggles the touched one and clears the rest of its group. Group 2 toggles on its own. Then
     * every visited hotspot is drawn.
     */
    void updateHotspot(Canvas canvas, int hotspotIndex, boolean mask)
    {
        int group = hotspots.get(hotspotIndex).groupId;
        if (group == 0) {
            for (int i = 0; i < hotspots.size(); i++)
            {
                if (hotspots.get(i).groupId == 0)
                {
                    hotspots.get(i).visited = false;
                }
            }
            hotspots.get(hotspotIndex).visited = true;
        } else if (group == 1)
        {
            boolean visitedOld = hotspots.get(hotspotIndex).visited;
            boolean visitedNew = !visitedOld;
            for (int i = 0; i < hotspots.size(); i++)
            {
                if (hotspots.get(i).groupId == 1) {
                    hotspots.get(i).visited = false;
                }
            }
            hotspots.get(hotspotIndex).visited = visitedNew;
        }
        else if(group == 2)
        {
            hotspots.get(hotspotIndex).visited = !hotspots.get(hotspotIndex).visited;
        }
        // Every visited hotspot is drawn, whatever its group, so choices from several groups can
        // show at once.
        for (int i = 0; i < hotspots.size(); i++) {
            if (hotspots.get(i).visited) {
                drawHotspot(canvas, i, false);
            }
        }
    }

    /**
     * Loads one interstitial up front and reloads it after each close, so showAdRunnable usually
     * finds one ready. The banner is added to the admob container and loaded with the same
     * request.
     */
    void initAds()
    {
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        adRequest = new AdRequest.Builder().build();

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        interstitial.setAdListener(new AdListener()
                       {
                           @Override
                           public void onAdClosed(){
                               interstitial.loadAd(adRequest);
                           }
                       });
        interstitial.loadAd(adRequest);

        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);
        ViewGroup layout = (ViewGroup) findViewById(R.id.admob);
        layout.addView(adView);
        adView.loadAd(adRequest);
    }

    /**
     * A press starts a fake drag, moves drag the pager by the x change, and a release either turns
     * the page (after more than 30 px of movement) or hit-tests the mask at the release point.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // During playback every touch is consumed so that nothing reacts to it.
        if(voiceMode)
            return true;

        boolean consumed = false;

        int x = (int)event.getX();
        int y = (int)event.getY();
        int i;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (pageView == null)
                {
                    pageView = (ImageView) viewPager.findViewWithTag("PageNo" + Integer.toString(pageIndex + 1));
                }
                highlightHotspot(-1);
                touchStart.set(x, y);
                lastDragX=x;
                dragged = false;
                viewPager.beginFakeDrag();
                consumed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if(viewPager.isFakeDragging())
                {
                    viewPager.fakeDragBy(x - lastDragX);
                }
                lastDragX = x;
                // The first move more than 30 px sideways clears the highlight and marks the
                // gesture as a drag.
                if (!dragged && Math.abs(x - touchStart.x) > 30)
                {
                    highlightHotspot(999);
                    dragged = true;
                }
                consumed = true;
                break;
            case MotionEvent.ACTION_UP:
                if(viewPager.isFakeDragging())
                {
                    viewPager.endFakeDrag();
                }
                v.performClick();
                if (dragged)
                {
                    // Pager items are offset by one from pages, so item 3 gives page index 2.
                    int newPageIndex = viewPager.getCurrentItem() - 1;
                    if (pageIndex != newPageIndex) {
                        // Plays the second pool sound as the page-turn cue before the new page
                        // loads.
                        AppData.soundPool.play(AppData.soundIds[1], 1.0f, 1.0f, 0, 0, 1.0f);
                        pageIndex = newPageIndex;
                        pageView = (ImageView)
                                viewPager.findViewWithTag("PageNo" + Integer.toString(pageIndex + 1));

                                loadPage();


                        // Schedules the interstitial 500 ms after the turn and resets the count.
                        if (adCounter >= 5) {
                            adCounter = 0;
                            handler.postDelayed(showAdRunnable, 500);
                        }
                    }
                }
                else
                {
                    // Tests the sampled colour against each hotspot's mask colour with a tolerance
                    // of 25 and takes the first match; if the loop ends with i equal to the count,
                    // no hotspot was hit.
                    int color = getHotspotColor(x, y);
                    int hotspotCount = hotspots.size();
                    for (i=0; i < hotspotCount; i++)
                    {
                        if (CircleDrawer.isSimilarColor(CircleDrawer.colors[i], color, 25))
                        {
                            highlightHotspot(i);
                            break;
                        }
                    }
                    if (i == hotspotCount)
                    {
                        highlightHotspot(-2);
                    }
                }
                consumed = true;
                break;
        }
        return consumed;
    }

    /**
     * The caption toggle returns before the drawer is closed, so the drawer stays open showing the
     * new title; every other item closes it.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if(id == R.id.drawer_set_size)
        {
            showCaptionSizeDialog();
        }
        else if(id == R.id.drawer_set_caption)
        {
            captionOn = !captionOn;
            item.setTitle(captionOn ? R.string.main_drawer_APP_SET_CAPTION_ON : R.string.main_drawer_APP_SET_CAPTION_OFF);
            return true;
        }
        else if (id == R.id.sharethisapp)
        {
            shareThisApp();
        }
        else if (id == R.id.rate_us)
        {
            rateApp();
        }
        else if (id == R.id.app_intro)
        {
            openIntro();
        }
        else if (id == R.id.feedback)
        {
            sendFeedback();
        }
        else if (id == R.id.more_app)
        {
            openMoreApps();
        }
        else if (id == R.id.privacy)
        {
            Intent i = new Intent (Intent.ACTION_VIEW, Uri.parse("http://examplepublisher.example/privacy_policy.html"));
            startActivity (i);
        } else if (id == R.id.service_terms)
        {
            Intent i = new Intent (Intent.ACTION_VIEW, Uri.parse("http://examplepublisher.example/term_of_uses.html"));
            startActivity (i);
        }
        else if (id == R.id.about_us)
        {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
        }
        else if( id == R.id.logout )
        {
            // Closes this activity and the ones below it in the task.
            finishAffinity();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * During playback the voice_mode menu is used, which carries the cancel action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.

        if(voiceMode)
            getMenuInflater().inflate(R.menu.voice_mode, menu);

        else
            getMenuInflater().inflate(R.menu.main, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The caption items exist only in one of the two menus, so their absence skips this step.
     * captionSize is taken to be in 0 to 3, which loadPrefs keeps.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        MenuItem voiceSettings = menu.findItem(R.id.settings_Caption);
        if(voiceSettings != null)
        {
            voiceSettings.setChecked(captionOn);
            menu.findItem(captionSizeIds[captionSize]).setChecked(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if(id == R.id.action_cancel)
        {
            cancelVoiceTask();
            return true;
        }
        else if(id == R.id.settings_Caption)
        {
            // The item's new checked state is the opposite of its current one, and it also becomes
            // captionOn.
            captionOn = !item.isChecked();
            item.setChecked(captionOn);
            return true;
        }
        else if(id == R.id.setCapSmall || id == R.id.setCapNormal || id == R.id.setCapLarge || id == R.id.setCapXLarge)
        {
            // The item's order value serves as the size index into scaleFactors and
            // captionSizeIds.
            captionSize = item.getOrder();
            lastScript=null;
            return true;
        }
        else if(id == R.id.action_rate)
        {
            rateApp();
            return true;
        }
        else if(id == R.id.action_share)
        {
            shareThisApp();
            return true;
        }
        else if( id == R.id.action_settings )
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets every label size in pixels in proportion to the longer screen side through scaleSize.
     */
    void applyTextSizes()
    {
        ((TextView) findViewById(R.id.txt_description)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(18));
        ((TextView) findViewById(R.id.btn_question)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(30));
        ((TextView) findViewById(R.id.btn_caption)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(30));
        ((TextView) findViewById(R.id.btn_answer)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(36));

        ((Button) findViewById(R.id.btn_choiceA)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(22));
        ((TextView) findViewById(R.id.btn_choiceB)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(22));
        ((TextView) findViewById(R.id.btn_choiceC)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(22));
        ((TextView) findViewById(R.id.btn_choiceD)).setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleSize(22));
    }

    /**
     * Replaces the three bitmaps at the current pageSize, recycling the old ones first. The mask
     * uses RGB_565, which has no alpha, so the transparent erase leaves it black where there is no
     * hotspot. 565 also coarsens each channel, so a sampled colour can differ a little from its
     * source, and onTouch compares colours with a tolerance.
     */
    void rebuildBitmaps()
    {
        int index;
        int hotspotCount = hotspots.size();

        if(maskBitmap != null)
            maskBitmap.recycle();

        maskBitmap = Bitmap.createBitmap(pageSize.x, pageSize.y, Bitmap.Config.RGB_565);
        maskBitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(maskBitmap);
        for (index = 0; index < hotspotCount; index++)
        {
            drawHotspot(canvas, index, true);
        }

        if(overlayBitmap != null)
            overlayBitmap.recycle();

        overlayBitmap = Bitmap.createBitmap(pageSize.x, pageSize.y, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(overlayBitmap);

        for (index = 0; index < hotspotCount; index++)
        {
            drawHotspot(canvas, index, false);
        }
        if(highlightBitmap != null)
            highlightBitmap.recycle();

        highlightBitmap = Bitmap.createBitmap(pageSize.x, pageSize.y, Bitmap.Config.ARGB_8888);
        System.gc();
    }

    /**
     * Reuses the existing bitmaps when the size is unchanged. The first loadPage always rebuilds
     * because pageSize starts at (0, 0), so the bitmaps exist before this runs.
     */
    void redrawBitmaps()
    {
        int index;
        int hotspotCount = hotspots.size();

        maskBitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(maskBitmap);
        for (index = 0; index < hotspotCount; index++)
        {
          drawHotspot(canvas, index, true);
        }
        overlayBitmap.eraseColor(Color.TRANSPARENT);
        canvas = new Canvas(overlayBitmap);
        for (index = 0; index < hotspotCount; index++)
        {
          drawHotspot(canvas, index, false);
        }
        highlightBitmap.eraseColor(Color.TRANSPARENT);
    }

    /**
     * Also binds the shields and menu buttons that setViewState uses, so it must run before the
     * first loadPage.
     */
    void setupFonts()
    {
        choiceShield = (FrameLayout)findViewById(R.id.frame_choice_shield);
        allShield = (FrameLayout)findViewById(R.id.frame_all_shield);
        questionButton = (Button)findViewById(R.id.btn_question);
        captionButton = (Button)findViewById(R.id.btn_caption);
        answerButton = (Button)findViewById(R.id.btn_answer);

        Typeface choiceFont = Typeface.createFromAsset(getAssets(), "wt021.ttf");

        ((Button)findViewById(R.id.btn_choiceA)).setTypeface(choiceFont);
        ((Button)findViewById(R.id.btn_choiceB)).setTypeface(choiceFont);
        ((Button)findViewById(R.id.btn_choiceC)).setTypeface(choiceFont);
        ((Button)findViewById(R.id.btn_choiceD)).setTypeface(choiceFont);
        ((TextView)findViewById(R.id.txt_description)).setTypeface(choiceFont);

        Typeface menuFont = Typeface.createFromAsset(getAssets(), "CooperBlack.otf");

        ((Button)findViewById(R.id.btn_question)).setTypeface(menuFont);
        ((Button)findViewById(R.id.btn_caption)).setTypeface(menuFont);
        ((Button)findViewById(R.id.btn_answer)).setTypeface(menuFont);
        applyTextSizes();
    }

    /**
     * Order matters here: sounds and shared book data load before the prefs, the prefs give
     * pageIndex, and pageIndex is reset to 0 when it is past the last page. The first page's image
     * sets imageSize for every page.
     */
    void loadContent()
    {
        fileCache = new FileCache(this);
        dbHelper = new VoiceBookDbHelper(this);
        AppData.loadSounds(this.getApplicationContext());
        AppData.loadVBookVars(this.fileCache, dbHelper);
        langEntry = AppData.secondEntry;
        langEntries = AppData.entries;

        loadPrefs();

        ArrayList<String> pages = dbHelper.getPageNames();
        pageCount = pages.size();
        if (pageIndex >= pageCount)
        {
            pageIndex = 0;
        }
        langEntry.text = pages.get(0);
        Bitmap bmp = fileCache.decodeHint(langEntry);
        imageSize.x = bmp.getWidth();
        imageSize.y = bmp.getHeight();
        // The wrap listener turns the extra end pages into the last and first real pages. It is
        // set before setCurrentItem, so its selection starts at the current page.
        viewPager.setOnPageChangeListener(pageCount);

        HintPagerAdapter hintAdapter = new HintPagerAdapter(this, pages, fileCache, langEntry);
        viewPager.setAdapter(hintAdapter);
        // Pager item pageIndex + 1 shows page pageIndex; false jumps there without animation.
        viewPager.setCurrentItem(pageIndex+1, false);

        soundPlayer = new SoundPlayer(getApplicationContext());
        // SoundPlayer reports each finished clip to onComplete.
        soundPlayer.setCompletionListener(this);

        loadPage();
    }

    /**
     * Sets up the drawer and toolbar first, then ads, which need the admob container from the
     * content view, then the views, then the content that uses them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        { 
            public void onDrawerStateChanged (int newState)
            {
                super.onDrawerStateChanged(newState);
                // Any drawer movement that starts while playing and the drawer is closed cancels
                // playback, so opening the drawer stops the voice.
                if(voiceMode && !drawerOpen)
                    cancelVoiceTask();
            }

            public void onDrawerOpened (View drawerView)
            {
                super.onDrawerOpened(drawerView);
                drawerOpen=true;
                // The caption toggle's title is refreshed each time the drawer opens so that it
                // matches captionOn.
                captionItem.setTitle(captionOn ?
                        R.string.main_drawer_APP_SET_CAPTION_ON
                        : R.string.main_drawer_APP_SET_CAPTION_OFF);
            }

            public void onDrawerClosed (View drawerView)
            {
                super.onDrawerClosed(drawerView);
                drawerOpen=false;
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        Menu menu = navigationView.getMenu();
        captionItem = menu.findItem(R.id.drawer_set_caption);

        navigationView.setNavigationItemSelectedListener(this);

        // Kept so that showScript can reach the fragment manager.
        hostActivity = this;
        initAds();
        setupViews();
        loadContent();
    }


    /**
     * True for 2 s after the first back press.
     */
    boolean exitPending = false;
    /**
     * The first call shows the toast and returns true, which consumes the back press. A second
     * call within 2 s returns false, so onBackPressed falls through to the default. After 2 s the
     * flag clears and the cycle starts over.
     */
    public boolean confirmExit()
    {
        if(exitPending)
            return false;

        exitPending = true;
        Toast.makeText(this, getResources().getString(R.string.click_BACK_again), Toast.LENGTH_SHORT).show();
        Handler handler = new Handler();
        Runnable r = new Runnable()
        {
            public void run()
            {
                exitPending=false;
            }
        };
        handler.postDelayed(r, 2000);
        return true;
    }

    /**
     * Closes the database, releases the player, clears the file cache, and detaches and drops the
     * ad objects before the superclass call.
     */
    @Override
    protected void onDestroy()
    {
        Log.i("in Activity ...", "in onDestroy()");
        dbHelper.close();
        soundPlayer.release();
        fileCache.clearCache();

        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        if (interstitial != null) {
            interstitial.setAdListener(null);
            interstitial = null;
        }
        adRequest = null;

        super.onDestroy();
    }

    /**
     * Saves the page and caption settings, stops any playback and closes the database each time
     * the activity leaves the foreground.
     */
    @Override
    protected void onPause()
    {
        Log.i("in Activity ...", "in onPause()");
        savePrefs();

        cancelVoiceTask();

        dbHelper.closeDatabase();
        super.onPause();
    }

    /**
     * Removes a caption dialog left in the fragment manager under the dialog's tag, so it does not
     * linger after a return.
     */
    @Override
    protected void onResume()
    {
        Log.i("in Activity ...", "in  onResume()");

        Fragment prev = getFragmentManager().findFragmentByTag("FLAG_ScriptDialog");
        if (prev != null) {
            ((DialogFragment)prev).dismiss();
            getFragmentManager().beginTransaction().remove(prev).commit();
        }

        System.gc();

        super.onResume();
    }
      
    @Override
    protected void onRestart()
    {
    Log.i("in Activity ...", "in onRestart()");
    
    super.onRestart();
    }
        
    @Override
    protected void onStart()
    {
        Log.i("in Activity ...", "in onStart()");
    
        super.onStart();
    }
      
    @Override
    protected void onStop()
    {
    Log.i("in Activity ...", "in onStop()");
    
    super.onStop();
    }

    /**
     * Loads the hotspots for pageIndex, updates the bitmaps, hands them to the two image views,
     * builds the sound list and resets the view to state 0. A page whose hotspot id is 0 has no
     * hotspots, and the question button is then disabled.
     */
    void loadPage()
    {
        hotspots.clear();
        pageRow = dbHelper.queryPageInfo(pageIndex);

        if (pageRow.hspotId != 0)
        {
            Cursor cursor = dbHelper.queryHotSpots( pageRow.hspotId);
            if (cursor.moveToFirst())
            {
                // The loop counter becomes each hotspot's index, which picks its mask colour and
                // its place in the list.
                for (int i = 0;; i++)
                {
                    PageState hotspot = new PageState
                            (cursor.getInt(0),
                                    cursor.getInt(1),
                                    cursor.getInt(2),
                                    cursor.getInt(3),
                                    cursor.getInt(4),
                                    i);
                    hotspots.add(hotspot);
                    if (!cursor.moveToNext())
                        break;
                }
            }
            cursor.close();
        }
        // A new size means new bitmaps; otherwise the existing ones are cleared and redrawn.
        if (imageSize.x != pageSize.x || imageSize.y != pageSize.y)
        {
            pageSize.set(imageSize.x, imageSize.y);
            rebuildBitmaps();
        }
        else
        {
            redrawBitmaps();
        }

        imageAreas.setImageBitmap(maskBitmap);
        hintsTouch.setImageBitmap(highlightBitmap);

        loadVoiceFiles();

        setViewState(0);
        System.gc();

    }

    /**
     * Rebuilds sounds for group 0 hotspots only, one pass per language, with r + 1 being the
     * value passed to the database. Each hotspot stores indices into sounds. With one row per
     * language, position i in that list matches language i, which is how VoiceTask picks
     * langEntries.get(i).
     */
    void loadVoiceFiles()
    {
        sounds.clear();

        for (int r = 0; r < AppData.totalLang; r++)
        {
            for (int i = 0; i < hotspots.size(); i++)
            {
                if (hotspots.get(i).groupId == 0)
                {
                    Cursor cursor = dbHelper.queryVoices(pageRow.rid, hotspots.get(i).rid, r + 1);
                    if (cursor.moveToFirst())
                    {
                        do
                        {
                            String soundPath = null;
                            String scriptPath = null;
                            String column = cursor.getString(0);
                            // A null or empty column gives a null sound path, which makes
                            // VoiceTask play the cue and wait 6 s.
                            if (column != null)
                            {
                                if (!column.isEmpty())
                                    soundPath = "sounds/" + column;
                            }

                            column = cursor.getString(1);
                            // A null or empty column gives a null script path, and no caption is
                            // shown for that entry.
                            if (column != null)
                            {
                                if (!column.isEmpty())
                                    scriptPath = "scripts/" + column;

                            }
                            sounds.add(new StringPair(soundPath, scriptPath));
                            // Stores the position of the pair just added. With two languages and
                            // one group 0 hotspot that has one row per language, sounds holds the
                            // two pairs and the hotspot's indices are 0 and 1.
                            hotspots.get(i).addSound(sounds.size() - 1);

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
        }
    }
}
