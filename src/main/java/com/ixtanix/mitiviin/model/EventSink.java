/*
 * A listener base whose three callbacks do nothing until a subclass overrides them.
 */
package com.ixtanix.mitiviin.model;

public class EventSink {
    public void onMessage(final String message) { }
   public void onCode(final int code) { }
    public void onError(final String message) { }
}
