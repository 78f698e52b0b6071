/*
 * Holds one video as WebSeriesActivity's parseEpisodes fills it through the setters; callers can
 * read back title, thumbnail URL and video id, while channel id and channel title are only
 * written.
 */
package com.ixtanix.mitiviin.model;

/**
 * One video of the video service: its title, thumbnail, id, and the channel it belongs to.
 */
public class ChannelInfo {
    private String title;
    /**
     * The URL of the item's "high" thumbnail in that parse.
     */
    private String thumbnailUrl;
    /**
     * WebSeriesActivity passes this as link_YTP when an episode is clicked.
     */
    private String videoId;
    private String channelId;
    private String channelTitle;

    public ChannelInfo()
    {

    }

    public String getTitle()
    {
        return title;
    }

    public String getThumbnailUrl()
    {
        return thumbnailUrl;
    }

    public String getVideoId()
    {
        return videoId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }
}
