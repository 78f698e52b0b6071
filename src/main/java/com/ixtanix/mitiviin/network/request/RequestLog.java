/*
 * Holds only a static initializer that reads its own simple name.
 */
package com.ixtanix.mitiviin.network.request;

public class RequestLog {

    static {
        RequestLog.class.getSimpleName().toString();
    }
}
