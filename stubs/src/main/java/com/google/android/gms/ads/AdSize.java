/*
 * Lacks AdMob's preset sizes such as BANNER.
 */
package com.google.android.gms.ads;

/**
 * Stand-in for Google AdMob's ad size.
 */
public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
