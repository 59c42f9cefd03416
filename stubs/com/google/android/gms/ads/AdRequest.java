// Stand-in for the ad service's request, which no registry here serves. It carries nothing; it
// only lets the activities build one and hand it to AdView.loadAd.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
