/*
 * Derives an int from the package name's hash; it is the same on every run and may be negative.
 */
package com.ixlerel.dev637521.app863552;

import android.content.Context;

final class AppConfig {
    static int resolveId(Context context) {
        return context.getPackageName().hashCode();
    }
}
