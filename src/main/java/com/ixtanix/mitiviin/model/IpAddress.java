/*
 * Holds a single IP address string. It has no setter, so only a reflective reader such as Gson can
 * fill it.
 */
package com.ixtanix.mitiviin.model;

public class IpAddress {
    private String ip;

    public String getIp() {
        return ip;
    }
}
