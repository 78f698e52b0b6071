/*
 * Holds one playlist video, filled by Gson from the API's JSON and made Parcelable so a list of
 * them can travel in an intent, as in YTPlayerActivity's "playlist" extra.
 */
package com.ixtanix.mitiviin.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One video of a content-detail playlist, as the API's JSON array holds it.
 */
public class PlaylistItem implements Parcelable {
    /**
     * Gson maps the JSON keys "_id" and "video_id" onto these fields; title and thumbnail match by
     * field name.
     */
    @SerializedName("_id")
    private String id;
    private String title;
    @SerializedName("video_id")
    private String videoId;
    private String thumbnail;

    protected PlaylistItem(Parcel in) {
        // Reads in exactly the order writeToParcel writes; swapping two lines would put one string
        // in the other's field.
        id = in.readString();
        title = in.readString();
        videoId = in.readString();
        thumbnail = in.readString();
    }

    public String getId() { return id; }

    public String getTitle() { return title; }

    public String getVideoId() { return videoId; }

    public String getThumbnail() { return thumbnail; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(videoId);
        dest.writeString(thumbnail);
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    public static final Creator<PlaylistItem> CREATOR = new Creator<PlaylistItem>() {
        @Override
        public PlaylistItem createFromParcel(Parcel in) {
            return new PlaylistItem(in);
        }

        @Override
        public PlaylistItem[] newArray(int size) {
            return new PlaylistItem[size];
        }
    };
}
