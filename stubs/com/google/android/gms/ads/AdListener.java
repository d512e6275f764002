// Stand-in for the Google Mobile Ads listener: told when a full-screen ad is closed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
