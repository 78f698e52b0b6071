/*
 * getDialingCode returns null until setDialingCode is called. Subclasses can override the load,
 * retry and cancel hooks to react to the message each one receives.
 */
package com.ixtanix.mitiviin.model;

/**
 * Only dialingCode is stored; the on* methods are empty handlers.
 */
public class Profile {
    private String dialingCode;
    public Profile()
    {

    }

    public String getDialingCode()
    {
        return dialingCode;
    }

    public void onLoadStart(final String message) { }
    public void onLoadEnd(final String message) { }

    public void setDialingCode(String dialingCode) {
        this.dialingCode = dialingCode;
    }

    public void onRetry(final String message) { }
    public void onCancel(final String message) { }



}
