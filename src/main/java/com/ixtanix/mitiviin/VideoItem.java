package com.ixtanix.mitiviin;

/**
 * A listed item: its id, title, a numeric rating and a favourite flag. The plan list reuses it,
 * with the plan id, its name, its price and whether it is the selected plan.
 */
public class VideoItem {
    private String videoId;
    private String title;
    private double rating;
    private boolean favorite;

    public VideoItem() {
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
