package com.garravik.voicebookapp.vb_gelc001;

import java.util.ArrayList;

/**
 * PageState class is used for holding current state of physical page.
 */
public class PageState {
    public int rid;
    public int left;
    public int top;
    public int diameter;
    public int langId;
    public int hspotId;
    public boolean visited;

    /**
     * Hotspot ids in insertion order; duplicates are kept.
     */
    ArrayList<Integer> hotspots = new ArrayList<>();

    public PageState(int pageId, int left, int top, int diameter, int langId, int hspotId) {
        super();
        this.rid = pageId;
        this.left = left;
        this.top = top;
        this.diameter = diameter;
        this.langId = langId;
        this.hspotId = hspotId;
    }

    /**
     * Returns the new entry's index; the third call returns 2.
     */
    public int addHotspot(int hotspotId) {
        hotspots.add(hotspotId);
        return hotspots.size() - 1;
    }

    /**
     * The live list is returned, so callers' changes affect this page.
     */
    public ArrayList<Integer> getHotspots() {
        return hotspots;
    }

    public int getHotspotCount() {
        return hotspots.size();
    }
}
