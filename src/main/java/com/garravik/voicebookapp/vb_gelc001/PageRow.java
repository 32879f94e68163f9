/*
 * Keeps only the row id and hotspot id of a PageInfo row.
 */
package com.garravik.voicebookapp.vb_gelc001;

public class PageRow {
    public int rid;
    public int hspotId;

    public PageRow(int pageId, int hspot, int type, String name, String note) {
        rid = pageId;
        hspotId = hspot;
    }
}
