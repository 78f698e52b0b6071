/*
 * Receives loaded playlist items, or onStart after a failed load.
 */
package com.ixtanix.mitiviin.network.listener;

import com.ixtanix.mitiviin.model.PlaylistItem;

import java.util.ArrayList;

public interface ContentCallback {
    void onStart();
    void onLoaded(ArrayList<PlaylistItem> list);
}
