/*
 * Holds one picker entry: the video's path, its thumbnail path and whether it is marked selected.
 */
package com.dravino.videocutterandeditor;

/** A video of the media store, as the picker's first page lists it. */
public class Model_Video {

    String str_path;
    String str_thumb;
    /**
     * Only a setter exists for this flag; nothing here reads it back.
     */
    boolean boolean_selected;

    public String getStr_path() {
        return str_path;
    }

    public void setStr_path(String str_path) {
        this.str_path = str_path;
    }

    public String getStr_thumb() {
        return str_thumb;
    }

    public void setStr_thumb(String str_thumb) {
        this.str_thumb = str_thumb;
    }

    public void setBoolean_selected(boolean boolean_selected) {
        this.boolean_selected = boolean_selected;
    }
}
