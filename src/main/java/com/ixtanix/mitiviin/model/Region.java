/*
 * Holds a region name. It has no setter, so it stays null unless a reflective reader fills it.
 */
package com.ixtanix.mitiviin.model;

public class Region {
    private String name;
    public Region()
    {

    }

    public String getName()
    {
        return name;
    }
}
