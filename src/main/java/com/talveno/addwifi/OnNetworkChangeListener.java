/*
 * Callback for network loss and network connection events.
 */
package com.talveno.addwifi;

public interface OnNetworkChangeListener
{
    void onNetWorkDisConnect();
    void onNetWorkConnect();
}
