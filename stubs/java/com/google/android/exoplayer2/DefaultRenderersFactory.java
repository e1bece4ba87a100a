/*
 * Stand-in for ExoPlayer 2.x, which no registry here serves: only what ActivityVideoRender calls.
 */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
