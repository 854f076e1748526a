// Stand-in for the AdMob SDK, which no registry here serves: holds no targeting and serves no ads.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
