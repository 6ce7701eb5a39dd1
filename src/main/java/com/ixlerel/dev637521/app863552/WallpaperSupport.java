/*
 * Gives fixed answers about how a wallpaper is set: always through a chooser, and never through a
 * handler of the app's own.
 */
package com.ixlerel.dev637521.app863552;

import android.app.Activity;
import android.content.Intent;

final class WallpaperSupport {
    /** Whether the wallpaper goes through a "set as" chooser; only read below API 9. */
    static boolean usesChooser() {
        return true;
    }

    /** The app ships no wallpaper handler of its own. */
    static boolean hasCustomHandler() {
        return false;
    }

    /**
     * Starts the system's set-wallpaper action; startActivity throws if no app handles it.
     */
    static void openCustomHandler(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
