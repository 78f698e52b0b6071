/*
 * Hooks for showing or hiding a loading state and asking to retry.
 */
package com.ixtanix.mitiviin.network.listener;

public interface StatusCallback {
    void showLoading();
    void hideLoading();
    void retry();
}
