/*
 * Screens extend this base, which applies the theme before the AppCompat setup in onCreate and
 * then has the subclass set its layout. On resume it calls refreshAds only when showsAds and
 * checkAdPolicy both hold. Because checkAdPolicy is false by default, a subclass must override it
 * before refreshAds ever runs.
 */
package com.ixlerel.dev637521.app863552;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens: applies the theme, sets the layout and asks for ads on resume.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and the layout inflation, or the views would
        // be built with the default theme.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        setContentLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (showsAds() && checkAdPolicy()) {
            refreshAds();
        }
    }

    protected void setActivityTitle(int titleId) {
        setTitle(titleId);
    }

    public abstract String[] getActivityClasses();

    protected abstract String getActivityType();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    protected boolean checkAdPolicy() {
        return false;
    }

    protected boolean showsAds() {
        return true;
    }

    public void refreshAds() {
    }

    protected boolean isDetailScreen() {
        return false;
    }

    protected int getThemeStyle() {
        return isDetailScreen() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    /**
     * Ad stand-in: no ad network is linked to this app, so none is active.
     */
    static class AdPolicy {
        boolean isActive(Context context, String network) {
            return false;
        }
    }
}
