/*
 * Stand-in for ExoPlayer 2.x, which no registry here serves: only what ActivityVideoRender calls.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/**
 * Caches nothing; it makes its folder and can be released.
 */
public final class SimpleCache {

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
        cacheDir.mkdirs();
    }

    public void release() {
    }
}
