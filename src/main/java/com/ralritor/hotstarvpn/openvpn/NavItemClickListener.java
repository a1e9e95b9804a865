/*
 * Callback that reports a clicked item only by its int position.
 */
package com.ralritor.hotstarvpn.openvpn;

public interface NavItemClickListener {
    void clickedItem(int pos);
}
