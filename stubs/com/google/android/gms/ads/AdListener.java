/*
 * Stand-in for Google's ads SDK (not served by the registries here): no ad is ever loaded, so
 * none of these callbacks is called by the SDK.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
