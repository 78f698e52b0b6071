/*
 * Holds key names in public static fields that can be reassigned. stateKeys holds four flag keys
 * at indexes 0 to 3.
 */
package com.ixtanix.mitiviin.network;

public class PrefKeys {

    public static String applicationStatusKey = "applicationStatus";
    public static String splashKey = "show_splash_or_not";

    public static String stateKeys[] = new String[]{"isLogin","isWaitingOTP","isPlanList","isDashboard"};
}
