package com.ixtanix.mitiviin.model;

/**
 * Only email is stored; the on* methods are empty handlers.
 */
public class Profile {
    private String email;
    public Profile()
    {

    }

    public String getEmail()
    {
        return email;
    }

    public void onLoadStart(final String message) { }
    public void onLoadEnd(final String message) { }

    public void setEmail(String email) {
        this.email = email;
    }

    public void onRetry(final String message) { }
    public void onCancel(final String message) { }



}
