/*
 * Holds the default priority value, zero, as a package-wide constant.
 */
package com.ixlerel.dev637521.app863552;

final class AdPriority {
    static final int DEFAULT = 0;
}
