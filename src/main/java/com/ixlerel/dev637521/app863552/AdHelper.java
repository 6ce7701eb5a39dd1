/*
 * Hides the ad container whatever the activity or placement is, and skips a null container, so
 * callers may pass one they lack.
 */
package com.ixlerel.dev637521.app863552;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Ad stand-in: no ad network is linked to this app, so no ad is shown and the ad container is
 * hidden.
 */
final class AdHelper {
    static void loadAd(Activity activity, LinearLayout container, AdConfig.Placement placement) {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
