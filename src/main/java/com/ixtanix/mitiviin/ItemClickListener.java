/*
 * Callback through which a list adapter reports the position of a clicked item.
 */
package com.ixtanix.mitiviin;

public interface ItemClickListener {
    void onItemClick(int position);
}
