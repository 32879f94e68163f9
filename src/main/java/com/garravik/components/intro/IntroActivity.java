/*
 * Shows eight intro slides and then either moves on to VoiceBookActivity or, when opened from the
 * settings screen, simply closes. On a launch without extras, a value in the default shared
 * preferences records that the slides were shown, so any later such launch goes straight to
 * finishIntro. Done and Skip both run the library's own handling first and then end in
 * finishIntro.
 */
package com.garravik.components.intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.garravik.voicebookapp.vb_gelc001.VoiceBookActivity;
import com.garravik.voicebookapp.vb_gept1.R;

public class IntroActivity extends AppIntro {

    /**
     * Set in onCreate from the intent extra; when true, finishIntro only closes this activity.
     */
    boolean fromSettings = false;

    void finishIntro() {
        if (!fromSettings)
            startActivity(new Intent(this, VoiceBookActivity.class));

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // Any extras bundle takes this branch, even one without the key. In that case the
            // default value makes the flag false, and the preference is neither read nor written.
            fromSettings = intent.getExtras().getString("TAG_Intro_Slide", "Error").equals("SettingCall");
        } else {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
            final int introState = p.getInt("TAG_Intro_Slide", -1);

            // The stored value matches the one written below, so the slides were already shown.
            // The return right after finishIntro keeps slides from being added to a finishing
            // activity.
            if (introState == 127) {
                finishIntro();
                return;
            }

            SharedPreferences.Editor editor = p.edit();
            editor.putInt("TAG_Intro_Slide", 127);
            // The marker is written as soon as the slides are first shown, not when the user
            // finishes them.
            editor.apply();
        }

        addSlide(IntroSlideFragment.newInstance(R.layout.activity_intro_layout1, R.raw.slide1));
        addSlide(IntroSlideFragment.newInstance(R.layout.activity_intro_layout1, R.raw.slide2));
        addSlide(IntroSlideFragment.newInstance(R.layout.activity_intro_layout1, R.raw.slide3));
        addSlide(IntroSlideFragment.newInstance(R.layout.activity_intro_layout1, R.raw.slide4));
        addSlide(IntroSlideFragment.newInstance(R.layout.activity_intro_layout1, R.raw.slide5));
        addSlide(IntroSlideFragment.newInstance(R.layout.activity_intro_layout1, R.raw.slide6));
        addSlide(IntroSlideFragment.newInstance(R.layout.activity_intro_layout1, R.raw.slide7));
        addSlide(IntroSlideFragment.newInstance(R.layout.activity_intro_layout1, R.raw.slide8));


        // Show Skip/Done button.
        showSkipButton(true);
        setProgressButtonEnabled(true);
        setSkipText(getResources().getString(com.github.paolorotolo.appintro.R.string.app_intro_skip_button));
        setDoneText(getResources().getString(com.github.paolorotolo.appintro.R.string.app_intro_done_button));
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        finishIntro();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        finishIntro();
    }
}
