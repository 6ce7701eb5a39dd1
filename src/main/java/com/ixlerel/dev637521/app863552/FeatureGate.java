/*
 * isRestricted returns a constant false, so any branch guarded by it never runs.
 */
package com.ixlerel.dev637521.app863552;

/**
 * Whether the wallpaper actions are withheld; nothing in the app withholds them.
 */
final class FeatureGate {
    private static final boolean RESTRICTED = false;

    static boolean isRestricted() {
        return RESTRICTED;
    }
}
