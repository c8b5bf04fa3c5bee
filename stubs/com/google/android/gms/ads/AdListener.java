// Stand-in for the ad service's listener (the ad service is not rebuilt): only what ActivityDeAik uses.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called after a shown interstitial is closed. */
    public void onAdClosed() {
    }
}
