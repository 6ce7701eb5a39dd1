/*
 * Callback that receives the position of the photo the user selected.
 */
package com.ixlerel.dev637521.app863552;

public interface PhotoSelectListener {
    void onPhotoSelected(int position);
}
