/*
 * Shows an about screen: a toolbar with an up button and a list whose rows come from two
 * string-array resources and a fixed icon array, joined through AboutListAdapter. A tap on a row
 * is dispatched by its position alone to sharing the app, replaying the intro, a bug-report email,
 * a web page, this app's store listing or a store search. Because only positions link them, the
 * title and subtitle arrays, the icons and the click branches must stay in the same order.
 */
package com.garravik.components.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.promo.AppPromoUtils;
import com.garravik.components.intro.IntroActivity;
import com.garravik.voicebookapp.vb_gept1.R;

public class SettingsActivity extends AppCompatActivity {

    String[] titles, subtitles;
    ListView listView;
    /**
     * Six icons, one per row; the adapter indexes this array by row position, so it needs at least
     * as many entries as the title array.
     */
    Integer[] icons = {
            R.drawable.ic_other_appname,
            R.drawable.ic_other_build,
            R.drawable.ic_other_email,
            R.drawable.ic_other_copyright,
            R.drawable.ic_other_rate,
            R.drawable.ic_other_more
    };

    private void showAppInfo() {
        AppPromoUtils.shareApp(this);
    }

    private void sendBugReport() {
        // ACTION_SENDTO uses a URI read from a string resource, and the chooser lets the user pick
        // the mail app under a title that is the app name.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(getString(R.string.email_reports)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bug_reports));

        startActivity(Intent.createChooser(emailIntent, getString(R.string.app_name)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.SettingsActivity_ABOUT);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        titles = getResources().getStringArray(R.array.title);
        subtitles = getResources().getStringArray(R.array.subtitle);

        AboutListAdapter aboutListAdapter = new AboutListAdapter(this, titles, subtitles, icons);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(aboutListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showAppInfo();
                } else if (position == 1) {
                    Intent i = new Intent(SettingsActivity.this, IntroActivity.class);
                    // The extra makes IntroActivity treat this as a replay: it skips its
                    // shared-preference check and closes without starting the main screen.
                    i.putExtra("TAG_Intro_Slide", "SettingCall");
                    startActivity(i);
                } else if (position == 2) {
                    sendBugReport();
                } else if (position == 3) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://examplesoft.example/")));
                } else if (position == 4) {
                    // Builds a store URI from this app's own package name.
                    AppPromoUtils.openLink(SettingsActivity.this, "market://details?id=" + getPackageName());
                } else if (position == 5) {
                    AppPromoUtils.openLink(SettingsActivity.this, "market://search?q=pub:%sExamplesoft+apps");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
