package com.garravik.voicebookapp.vb_gelc001;

import java.util.ArrayList;

/**
 * PageState class is used for holding the current state of one hotspot on the physical page.
 */
public class PageState {
    public int rid;
    public int left;
    public int top;
    public int colorIndex;
    public int groupId;
    public int index;
    public boolean visited;

    /**
     * Indices into the activity's sounds, in insertion order; duplicates are kept.
     */
    ArrayList<Integer> soundIndices = new ArrayList<>();

    public PageState(int rid, int left, int top, int colorIndex, int groupId, int index) {
        super();
        this.rid = rid;
        this.left = left;
        this.top = top;
        this.colorIndex = colorIndex;
        this.groupId = groupId;
        this.index = index;
    }

    /**
     * Returns the new entry's index; the third call returns 2.
     */
    public int addSound(int soundIndex) {
        soundIndices.add(soundIndex);
        return soundIndices.size() - 1;
    }

    /**
     * The live list is returned, so callers' changes affect this hotspot.
     */
    public ArrayList<Integer> getSoundIndices() {
        return soundIndices;
    }

    public int getSoundCount() {
        return soundIndices.size();
    }
}
