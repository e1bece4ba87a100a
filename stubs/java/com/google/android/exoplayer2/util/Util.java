/*
 * Stand-in for ExoPlayer 2.x, which no registry here serves: only what ActivityVideoRender calls.
 */
package com.google.android.exoplayer2.util;

import android.net.Uri;

import com.google.android.exoplayer2.C;

import java.util.Locale;

public final class Util {

    /**
     * The type of media that a URI points at, from its path's (or the given) file extension:
     * .mpd is DASH, .m3u8 HLS, .ism or .isml (with an optional /manifest) SmoothStreaming, and
     * anything else a plain file.
     */
    public static int inferContentType(Uri uri, String overrideExtension) {
        String path = overrideExtension != null ? "." + overrideExtension : uri.getPath();
        if (path == null) {
            return C.TYPE_OTHER;
        }
        path = path.toLowerCase(Locale.US);
        if (path.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (path.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (path.matches(".*\\.isml?(/manifest)?")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }
}
