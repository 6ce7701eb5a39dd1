/*
 * The view's tag holds the url the view waits for, and the callback compares against it, so a late
 * photo for a rebound view is dropped.
 */
package com.ixlerel.dev637521.app863552;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a loaded photo on its view, unless the view was rebound to another photo meanwhile.
 */
public class ImageLoadTask implements AsyncBitmapLoader.LoadCallback {
    private final ImageView view;
    private final String url;

    public ImageLoadTask(ImageView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void onLoaded(BitmapDrawable asset) {
        // A null tag never matches; clearing the tag afterwards marks the view as loaded.
        if (url.equals(view.getTag())) {
            view.setImageDrawable(asset);
            view.setTag(null);
        }
    }
}
