/*
 * Mutable holder for two strings.
 */
package com.garravik.voicebookapp.vb_gelc001;

public class StringPair {
    public String first = null;
    public String second = null;

    public StringPair(String f, String s) {
        first = f;
        second = s;
    }
}
