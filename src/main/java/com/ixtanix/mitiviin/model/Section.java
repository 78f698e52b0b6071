/*
 * Pairs a title with a list of PageInfo entries. Both start as null, and the setters keep the
 * caller's list object rather than a copy.
 */
package com.ixtanix.mitiviin.model;

import java.util.ArrayList;

public class Section {
    private String title;
    private ArrayList<PageInfo> pages;

    public Section()
    {

    }

    public ArrayList<PageInfo> getPages()
    {
        return pages;
    }

    public String getTitle()
    {
        return title;
    }

    public void setPages(ArrayList<PageInfo> pages) {
        this.pages = pages;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
