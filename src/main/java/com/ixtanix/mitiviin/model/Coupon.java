/*
 * Carries one coupon's fields, filled one by one through setters after construction; every field
 * but offer is null until its setter runs.
 */
package com.ixtanix.mitiviin.model;

/**
 * One coupon of the get_coupon list. The feed has no offer of its own, so the offer stays empty.
 */
public class Coupon {
    private String title;
    private String description;
    private String offer = "";
    private String code;
    private String websiteLink;
    /**
     * categories and store are written but have no getter, so nothing outside this class reads
     * them.
     */
    private String categories;
    private String store;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOffer() {
        return offer;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getWebsiteLink() {
        return websiteLink;
    }

    public void setWebsiteLink(String websiteLink) {
        this.websiteLink = websiteLink;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setStore(String store) {
        this.store = store;
    }
}
