package app.media.model;

import java.io.Serializable;

public class MediaInfo implements Serializable {
    public String thumbUrl;
    public long sizeBytes;
    public String author;
    public String genre;
    public String album;
    public long timestamp;
    public String artist;
    public String title;
    public String uri;
    public String path;
    public MediaInfo() {
    }

    /**
     * Leaves title and path null, and the parameters do not follow the field order, so check
     * argument positions when calling.
     */
    public MediaInfo(long sizeBytes, String thumbUrl, String artist, String album,
                     String genre, String uri, long timestamp, String author) {

        this.sizeBytes = sizeBytes;
        this.thumbUrl = thumbUrl;
        this.artist = artist;
        this.album = album;
        this.genre = genre;
        this.uri = uri;
        this.timestamp = timestamp;
        this.author = author;
    }
}
