/*
 * A ViewPager whose showPage moves to a page index, animated when smoothScroll is true and at once
 * otherwise.
 */
package com.ixlerel.dev637521.app863552;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PhotoViewPager extends ViewPager {
    View activeView;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPage(int index, boolean smoothScroll) {
        setCurrentItem(index, smoothScroll);
    }
}
