/*
 * Holds one channel entry as Gson reads it from JSON, with each @SerializedName key filling the
 * field below it. The getters and setters let other code read an entry or build one by hand.
 * Several keys differ from the field names: JSON "name" fills title, "_id" fills entryId and
 * "image" fills imageUrl. Two setters, setTag and setPlaceholder, write the same tag field, so the
 * value from the later call is the one kept.
 */
package com.ixtanix.mitiviin.model;

import com.google.gson.annotations.SerializedName;

public class Channel {
    @SerializedName("_id")
    private String entryId;
    /**
     * An int field, so it stays 0 when the JSON has no "player" key, and the same holds for
     * subPriority.
     */
    @SerializedName("player")
    private int player;
    @SerializedName("name")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("image")
    private String imageUrl;
    @SerializedName("description")
    private String description;
    @SerializedName("category")
    private String category;
    @SerializedName("language")
    private String language;
    @SerializedName("content_id")
    private String contentId;
    private String extraInfo;

    @SerializedName("sub_priority")
    private int subPriority;

    private String tag;

    /**
     * Gson can build instances through this no-argument constructor. Every field starts as null or
     * 0 until JSON or a setter fills it.
     */
    public Channel()
    {

    }

    public String getCategory()
    {
        return category;
    }

    public String getDescription()
    {
        return description;
    }


    public String getEntryId()
    {
        return entryId;
    }

    public String getLanguage()
    {
        return language;
    }

    public String getTitle()
    {
        return title;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public int getPlayer()
    {
        return player;
    }

    public String getUrl()
    {
        return url;
    }

    public String getContentId() {return contentId;}

    public String getTag() {return tag;}

    public String getExtraInfo() {return extraInfo;}

    public int getSubPriority() {return subPriority;}

    public void setCategory(String category)
    {
        this.category = category;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setEntryId(String entryId)
    {
        this.entryId = entryId;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * This writes tag, the same field setTag writes, and getTag returns whichever value was stored
     * last.
     */
    public void setPlaceholder(String placeholder)
    {
        this.tag = placeholder;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setPlayer(int player)
    {
        this.player = player;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setContentId(String contentId) { this.contentId = contentId;}

    public void setTag(String tag) { this.tag = tag;}

    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo;}

    public void setSubPriority(int subPriority) { this.subPriority = subPriority;}
}
