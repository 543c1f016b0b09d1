/*
 * Builds one pager page. The photo comes from the SettingsManager cache or from a background load.
 * The title, caption and caption-panel state come from the fragment arguments. The arguments
 * survive re-creation but photoHelper does not, so onCreateView looks it up again when it is null.
 * setCaptionVisible writes to both the arguments and any live panel, so the choice outlives the
 * view.
 */
package com.mivorio.dev660614.app731154;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * One page of the viewer: the photo, with its title and caption in a SlidingPanel.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys; newInstance writes each one and onCreateView reads each one back.
     */
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Set only by newInstance; a re-created fragment starts with null here.
     */
    private SettingsManager photoHelper;
    private SlidingPanel captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, SettingsManager photoHelper) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.photoHelper = photoHelper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        // A fragment restored by the pager was not built by newInstance.
        if (photoHelper == null) {
            photoHelper = SettingsManager.getInstance(getActivity());
        }

        String assetPath = args.getString(ARG_ASSET_PATH);
        PhotoView photoView = (PhotoView) view.findViewById(R.id.photo);
        // The view is tagged before the load starts, so the tag is in place by the time the load's
        // target runs on the main thread.
        photoView.setTag(assetPath);
        registerForContextMenu(photoView);
        BitmapDrawable existingDrawable = photoHelper.loadDrawable(assetPath, new PhotoViewTagTarget(photoView, assetPath));
        if (existingDrawable != null) {
            photoView.setImageDrawable(existingDrawable);
            // A cache hit leaves no load pending, so the tag is cleared.
            photoView.setTag(null);
        }

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = (SlidingPanel) view.findViewById(R.id.caption_panel);
        captionPanel.setBackgroundDrawable(PlaceholderDrawableCache.createPlaceholderDrawable());
        // No animation on first build, so the panel simply appears in its saved state.
        captionPanel.setExpanded(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
        return view;
    }

    /**
     * Also kept in the arguments, so a view built later for this fragment shows the same state.
     */
    public void setCaptionVisible(boolean visible, boolean animate) {
        // Any fragment built by newInstance has arguments, and a re-created one keeps them.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // Before onCreateView the panel is null, so only the arguments change.
        if (captionPanel != null) {
            captionPanel.setExpanded(visible, animate);
        }
    }
}
