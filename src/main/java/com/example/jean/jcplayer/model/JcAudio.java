/*
 * The factories set origin from the kind of source. The three flags start false and change only
 * through their setters, and they change in place, so every list holding the object sees the
 * change. Gson stores the private fields under their own names, so renaming one loses its value
 * from favourites saved before.
 */
package com.example.jean.jcplayer.model;

import com.evvirio.musicPlayer.utils.jcplayer.general.Origin;

/**
 * One playable item: a title and the URL or file path it plays from. Favourites are stored as
 * these, written and read back by Gson. status marks the row drawn as playing.
 */
public class JcAudio {
    private String title;
    private String path;
    private Origin origin;
    private boolean status;
    private boolean isFaviourt;
    private boolean isDownloaded;

    public JcAudio(String title, String path, Origin origin) {
        this.title = title;
        this.path = path;
        this.origin = origin;
    }

    public static JcAudio createFromURL(String title, String url) {
        return new JcAudio(title, url, Origin.URL);
    }

    public static JcAudio createFromFilePath(String title, String filePath) {
        return new JcAudio(title, filePath, Origin.FILE_PATH);
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public Origin getOrigin() {
        return origin;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isFaviourt() {
        return isFaviourt;
    }

    public void setFaviourt(boolean faviourt) {
        isFaviourt = faviourt;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }
}
