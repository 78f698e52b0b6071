/*
 * Holds one page number, which stays 0 until setPageNumber runs. Section keeps a list of these.
 */
package com.ixtanix.mitiviin.model;

public class PageInfo {
    private int pageNumber;

    public int getPageNumber()
    {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
