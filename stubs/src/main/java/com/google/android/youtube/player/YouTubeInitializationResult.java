// Stand-in for the YouTube Android Player API (com.google.android.youtube.player): why a YouTube view could not initialize.
package com.google.android.youtube.player;

/**
 * There are only two values here; the library has many more failure reasons.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
