/*
 * Lists the ad placements; CONTENT is the only value a caller can pass.
 */
package com.ixlerel.dev637521.app863552;

public final class AdConfig {
    public enum Placement { CONTENT }
}
