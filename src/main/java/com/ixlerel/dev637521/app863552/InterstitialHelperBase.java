/*
 * Declares what each interstitial helper must answer, such as availability, priority and load
 * state, and how it shows; the provider name is none unless a subclass overrides it.
 */
package com.ixlerel.dev637521.app863552;

import android.app.Activity;

/**
 * Base of the interstitial ad helpers (ad stand-ins: no ad network is linked to this app).
 */
public abstract class InterstitialHelperBase {

    public String getProviderName() {
        return "none";
    }

    protected abstract boolean isAvailable(Activity activity);

    protected abstract int getPriority();

    protected abstract boolean isRewarded();

    protected abstract boolean isEnabled();

    protected abstract boolean isLoaded();

    protected abstract void show();
}
