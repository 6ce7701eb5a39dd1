/*
 * Uses the system display metrics, so the result covers the whole screen rather than one window;
 * for example, 1080x1920 gives 1920.
 */
package com.ixlerel.dev637521.app863552;

import android.content.res.Resources;
import android.util.DisplayMetrics;

final class DisplayInfo {
    /** The longer side of the display, in pixels. */
    static int getMaxBitmapSize() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
