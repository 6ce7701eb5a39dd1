/*
 * Ad helper under the provider name "appbrain" that is never available, enabled, loaded or
 * rewarded, whose show does nothing, and that reports the default priority. Any code that picks a
 * helper by these checks will always pass it over.
 */
package com.ixlerel.dev637521.app863552;

import android.app.Activity;

@SuppressWarnings ({"UnusedDeclaration", "WeakerAccess", "ConstantConditions"})
public final class AppBrainInterstitialHelper extends InterstitialHelperBase {
    
    
    @Override
    public final String getProviderName() {
        return "appbrain";
    }
    
    @Override
    protected final boolean isAvailable (Activity activity) {
        return false;
    }
    
    @Override
    protected final int getPriority () {
        return AdPriority.DEFAULT;
    }
    
    @Override
    protected final boolean isRewarded() {
        return false;
    }
    
    @Override
    protected final boolean isEnabled() {
        return false;
    }
    
    @Override
    protected final boolean isLoaded () {
        return false;
    }
    
    @Override
    protected final void show () {
    
    }
}
