package com.ixtanix.mitiviin.network;

/**
 * responseCode is the caller's tag from RequestTask's fifth parameter, not an HTTP status.
 */
public interface ResultCallback {
    void onResult(String response, String responseCode);
}
