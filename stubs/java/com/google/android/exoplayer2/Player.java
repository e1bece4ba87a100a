/*
 * Stand-in for ExoPlayer 2.x, which no registry here serves: only what ActivityVideoRender calls.
 */
package com.google.android.exoplayer2;

public interface Player {

    int REPEAT_MODE_ONE = 1;

    interface EventListener {
        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }
}
