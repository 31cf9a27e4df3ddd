package app.media.model;

import java.io.Serializable;

public class MediaInfo implements Serializable {
    public String displayName;
    public long id;
    public String path;
    public String duration;
    public String dateAdded;
    public long size;
    public String title;
    public String mimeType;
    public String resolution;
    public String formattedSize;
    public MediaInfo() {
    }

    /**
     * Leaves mimeType and formattedSize null, and the parameters do not follow the field order, so
     * check argument positions when calling.
     */
    public MediaInfo(long id, String displayName, String title, String dateAdded,
                     String duration, String resolution, long size, String path) {

        this.id = id;
        this.displayName = displayName;
        this.title = title;
        this.dateAdded = dateAdded;
        this.duration = duration;
        this.resolution = resolution;
        this.size = size;
        this.path = path;
    }
}
