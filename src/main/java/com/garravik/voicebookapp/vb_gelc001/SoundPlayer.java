/*
 * Wraps one MediaPlayer that plays sounds given by file descriptor. It remembers the name of the
 * loaded sound so that a repeat play of the same name restarts without reloading. Completion is
 * reported through the single OnCompleteListener set from outside. After release the player field
 * is null, and play and pause use it without a check, so release must be the last call.
 */
package com.garravik.voicebookapp.vb_gelc001;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileDescriptor;

public class SoundPlayer {

    interface OnCompleteListener {
        void onComplete();
    }

    private MediaPlayer player = null;
    private String currentName = null;

    OnCompleteListener completionListener;

    public SoundPlayer(Context appContext) {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Runs each time a sound ends, so completionListener must be set before any
                // playback.
                completionListener.onComplete();
            }
        });
    }

    /**
     * setDataSource is only accepted in the Idle state, hence the stop and reset first. Any
     * exception returns false with the player reset, so play forgets currentName.
     */
    private boolean loadFile(FileDescriptor descriptor) {
        try {
            if (player != null) {
                if (player.isPlaying())
                    player.stop();
                player.reset();

                player.setDataSource(descriptor);
                player.prepare();
                player.start();
                Log.d("loadData()...", "After prepare()");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void release() {
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.reset();
            player.release();
            player = null;
        }
        System.gc();
    }

    public void setCompletionListener(OnCompleteListener completionListener) {
        this.completionListener = completionListener;
    }

    public boolean play(String name, FileDescriptor descriptor) {
        // Nothing happens for a null name or while a sound is still playing, and the caller gets
        // false.
        if (name != null && !player.isPlaying()) {
            // The same name as the last successful load restarts the prepared data without reading
            // the descriptor; after pause, which seeks to 0, the sound plays from its start.
            if (!name.equals(currentName)) {
                if (loadFile(descriptor))
                    currentName = name;
                else {
                    currentName = null;
                    Log.d("after loadData()...", "load sound file failed!");
                    return false;
                }
            } else
                player.start();

            return true;
        }
        return false;
    }

    public boolean pause() {
        if (player.isPlaying()) {
            try {
                player.pause();
                // Seeking to 0 makes the next play of the same name start over rather than resume.
                player.seekTo(0);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Returns true even if pause or seek threw, because the player was playing when
            // checked.
            return true;
        }

        return false;
    }
}
