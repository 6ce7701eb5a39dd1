/*
 * Starts the given intent from the activity, with no extra flags or options.
 */
package com.ixlerel.dev637521.app863552;

import android.app.Activity;
import android.content.Intent;

final class ActivityLauncher {
    static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
