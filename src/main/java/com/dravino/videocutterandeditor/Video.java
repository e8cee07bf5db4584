/*
 * Holds a file's display name and absolute path, both set once through the constructor.
 */
package com.dravino.videocutterandeditor;

/** A file of the app folder: its name and absolute path. */
public class Video {

    String name;
    String path;

    public Video(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
