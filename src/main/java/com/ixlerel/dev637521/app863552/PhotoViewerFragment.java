/*
 * Each page is made through newInstance, which packs the asset path, the texts and the caption
 * state into the arguments bundle and hands over the loader as a plain field. Only the bundle
 * survives a restore, so onCreateView rebuilds a missing loader and reads the caption state back
 * from the bundle. setCaptionVisible writes the bundle first, then updates the panel if a view
 * exists.
 */
package com.ixlerel.dev637521.app863552;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: the photo, with its title and caption in a panel over it.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private AsyncBitmapLoader loader;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, AsyncBitmapLoader loader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Applies the stored state without a fade, so a page shows its caption state at once when
        // it is created or restored.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);

        ImageView photo = view.findViewById(R.id.photo);
        getActivity().registerForContextMenu(photo);
        // A page restored by the fragment manager has no loader handed to it.
        if (loader == null) {
            loader = AsyncBitmapLoader.create(getActivity());
        }
        String path = args.getString(ARG_PATH);
        // The tag names the photo this view waits for, so ImageLoadTask can check it when a late
        // load arrives.
        photo.setTag(path);
        BitmapDrawable result = loader.load(path, new ImageLoadTask(photo, path));
        // A non-null result comes straight from the cache and no callback follows, so the photo is
        // set here and the tag cleared.
        if (result != null) {
            photo.setImageDrawable(result);
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the panel gone, later calls only store the state in the arguments.
        captionPanel = null;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // Stored before the null check, so the state holds even with no view and survives
        // recreation of the screen.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionPanel == null) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            captionPanel.post(new AnimationStarter(captionPanel, fade));
        }
        // Hidden as INVISIBLE, not GONE: AnimationStarter skips views that are gone, and a
        // fading view is still drawn while its animation runs.
        captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}
