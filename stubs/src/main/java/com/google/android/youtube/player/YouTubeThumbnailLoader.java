// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): loads a video's thumbnail from
// YouTube's public thumbnail URL into its YouTubeThumbnailView with Picasso and reports the outcome.
package com.google.android.youtube.player;

import android.net.Uri;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class YouTubeThumbnailLoader {
    private final YouTubeThumbnailView view;
    private OnThumbnailLoadedListener listener;

    YouTubeThumbnailLoader(YouTubeThumbnailView view) {
        this.view = view;
    }

    public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
        this.listener = listener;
    }

    public void setVideo(final String videoId) {
        Picasso.get().load(Uri.parse("https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg")).into(view, new Callback() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onThumbnailLoaded(view, videoId);
                }
            }

            @Override
            public void onError(Exception e) {
                if (listener != null) {
                    // Every Picasso failure is reported as NETWORK_ERROR, whatever its cause; the
                    // YouTube API's ErrorReason also has other values.
                    listener.onThumbnailError(view, ErrorReason.NETWORK_ERROR);
                }
            }
        });
    }

    public void release() {
        listener = null;
    }

    public enum ErrorReason {
        NETWORK_ERROR
    }

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

        void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
    }
}
