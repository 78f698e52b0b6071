package com.ixtanix.mitiviin.network;

/**
 * responseCode is the caller's tag from RequestTask's fifth parameter, not an HTTP status.
 */
public interface ResultCallback {
    void onResult(String response, String responseCode);

    /**
     * A request that got no answer (no network, a timeout) comes here, with the same tag.
     */
    default void onFailure(String responseCode) {
    }
}
