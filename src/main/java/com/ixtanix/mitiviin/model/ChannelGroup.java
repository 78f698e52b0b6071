/*
 * Groups a list of Channel entries under a name and a code. All three fields stay null until their
 * setters run.
 */
package com.ixtanix.mitiviin.model;

import java.util.ArrayList;

public class ChannelGroup {
    private ArrayList<Channel> channels;
    private String groupName;
    private String groupCode;

    public ChannelGroup()
    {

    }

    public ArrayList<Channel> getChannels()
    {
        return channels;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public String getGroupCode()
    {
        return groupCode;
    }

    /**
     * This keeps the caller's list object itself, so later changes to that list show through
     * getChannels.
     */
    public void setChannels(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }
}
