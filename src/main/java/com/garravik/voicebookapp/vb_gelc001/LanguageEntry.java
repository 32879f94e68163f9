/*
 * Mutable record of one entry's file location, book id and text.
 */
package com.garravik.voicebookapp.vb_gelc001;

public class LanguageEntry {
    public String uri;
    public String vbookId;
    public String text;

    public LanguageEntry() {
        uri = null;
        vbookId = null;
        text = null;
    }
}
