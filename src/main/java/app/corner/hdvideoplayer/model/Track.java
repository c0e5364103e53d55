/*
 * Holds one video's fields as strings plus a video flag, and carries them between screens as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. CREATOR is how Android reaches that constructor. Adding, removing or moving a field means
 * changing both methods the same way. getName and getTitle return the same field.
 */
package app.corner.hdvideoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video as the lists, menus and the player pass it around (EXTRA_TRACK, EXTRA_VIDEOS). The
 * album id holds the video's "width_height".
 */
public class Track implements Parcelable {

    private String id;
    private String title;
    private String path;
    private String type;
    private String channelId;
    private String channelTitle;
    private String duration;
    private String publishedAt;
    private String thumbnailURL;
    private String albumId;
    /**
     * Parceled as one byte: 1 for true and 0 for false.
     */
    private boolean video;

    public Track() {
    }

    /**
     * The reads must follow writeToParcel's order; a mismatch shifts every later field into the
     * wrong member.
     */
    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        path = in.readString();
        type = in.readString();
        channelId = in.readString();
        channelTitle = in.readString();
        duration = in.readString();
        publishedAt = in.readString();
        thumbnailURL = in.readString();
        albumId = in.readString();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        video = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel when it rebuilds a Track from an intent extra or bundle, and
     * newArray when it needs an array of tracks.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so unset fields survive the
        // round trip.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeString(channelId);
        dest.writeString(channelTitle);
        dest.writeString(duration);
        dest.writeString(publishedAt);
        dest.writeString(thumbnailURL);
        dest.writeString(albumId);
        dest.writeByte((byte) (video ? 1 : 0));
    }

    /**
     * The name shown for the track; a track is only ever named by its title.
     */
    public String getName() {
        return title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
