// Stand-in for Google Mobile Ads (not served by the registry): ads never fill.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder setContentUrl(String contentUrl) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
