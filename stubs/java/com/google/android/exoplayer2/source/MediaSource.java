/*
 * Stand-in for ExoPlayer 2.x, which no registry here serves: only what ActivityVideoRender calls.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * Keeps the URI of the media it was made for.
 */
public abstract class MediaSource {

    public final Uri uri;

    protected MediaSource(Uri uri) {
        this.uri = uri;
    }
}
