/*
 * Starts a stored animation on a view when run, so it can be posted to run later. The view is held
 * weakly, so a pending run does not keep it alive. Nothing happens if the view was collected or
 * the animation is null.
 */
package com.ixlerel.dev637521.app863552;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

@SuppressWarnings ("WeakerAccess")
final class AnimationStarter implements Runnable {
    
    private final WeakReference<View> viewRef;
    private final Animation animation;
    
    
    public AnimationStarter (View view, Animation animation) {
        super ();
        
        viewRef = new WeakReference<> (view);
        this.animation = animation;
    }
    
    
    @Override
    public final void run() {
        View view = viewRef.get ();
        if ((view != null) && (animation != null)) {
            // views that are gone are not animated
            if (view.getVisibility () == View.GONE) return;
            view.startAnimation (animation);
        }
    }
}
