package com.google.android.gms.ads;

/**
 * Stand-in for Google AdMob's ad request.
 */
public class AdRequest {
    private AdRequest() {
    }

    /**
     * No setters, unlike AdMob's builder, so every request is empty.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
