/*
 * Plays one looping, muted video from a URL inside an Activity using ExoPlayer. createView
 * inflates the video ViewStub in the parent, styles its PlayerView and error label, then starts
 * playback. startPlay builds a player, a disk cache and a media source chosen from the URI's
 * content type. pause releases the player and cache together and sets both to null, so a later
 * startPlay builds them again from scratch. destroyView also drops the view, after which startPlay
 * builds nothing.
 */
package com.eldalin.calm.miracast.qs.cds.callnumber.render

import android.app.Activity
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.eldalin.calm.miracast.R
import java.io.File

/**
 * Top-level public constant, used as the tag for every log line below.
 */
const val TAG = "ActivityVideoRender"

/**
 * activity 视频渲染
 *
 */
class ActivityVideoRender(private val activity: Activity) : VideoRender {

    /**
     * Non-null only from initializePlayer until the next pause.
     */
    var player: ExoPlayer? = null

    var playerView: PlayerView? = null

    /**
     * Set only by createView, and it keeps its value after pause and destroyView.
     */
    var playUrl: String? = null

    /**
     * Created with the player and released with it in pause.
     */
    var simpleCache: SimpleCache? = null

    /**
     * With a null url the let yields null, so playerView becomes null, the stub is never inflated,
     * and the startPlay call below does nothing.
     */
    override fun createView(parent: View, url: String?) {
        playerView = url?.let {
            playUrl = it
            val vs = parent.findViewById<ViewStub>(R.id.v_video)
            val playerView: PlayerView = vs.inflate().findViewById(R.id.player_view)
            playerView.run {
                useController = false
                requestFocus()
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
                // If the layout has the error label, it loses its background, shows a placeholder
                // image above its text, and wraps its height to fit both.
                findViewById<TextView>(R.id.exo_error_message)?.run {
                    background = null
                    setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.mipmap.cds_ic_image_placeholder), null, null)
                    val lp = layoutParams
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // Reassigning layoutParams makes the view apply the changed height.
                    layoutParams = lp
                }
            }
            playerView
        }
        startPlay()
    }

    override fun destroyView(view: View?) {
        pause()
        playerView = null
    }

    private fun initializePlayer() {
        // Does nothing if a player already exists, there is no view, or the URL is null or empty,
        // so repeated startPlay calls never create a second player.
        if (player == null && playerView != null && !playUrl.isNullOrEmpty()) {
            playUrl?.run {
                val bandwidthMeter = DefaultBandwidthMeter()
                val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
                val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

                val p = ExoPlayerFactory.newSimpleInstance(activity, DefaultRenderersFactory(activity), trackSelector, DefaultLoadControl())
                player = p
                playerView?.player = p

                p.run {
                    // Playback starts as soon as the player is ready, repeats the single item
                    // forever with no sound, and scales the video to fill the view, cropping as
                    // needed.
                    playWhenReady = true
                    repeatMode = Player.REPEAT_MODE_ONE
                    volume = 0f
                    videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                    addListener(object : Player.EventListener {
                        override fun onLoadingChanged(isLoading: Boolean) {
                            Log.d(TAG, "is Loading $isLoading")
                        }

                        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                            Log.d(TAG, "onPlayerStateChanged playWhenReady $playWhenReady , playbackState $playbackState")
                        }

                        // On a playback error, the view shows the play_error string as its
                        // message; the player is left as it is.
                        override fun onPlayerError(error: ExoPlaybackException?) {
                            Log.d(TAG, "error ${error?.message}")
                            playerView?.setCustomErrorMessage(activity.resources.getString(R.string.play_error))
                        }

                    })
                }
            }

            // Cache limit: 40 * 1024 * 1024 * 2.75 = 115343360 bytes (110 MiB). Past that, the
            // least recently used content is evicted. The cache lives in the media folder under
            // the app's files directory.
            val cacheEvictor = LeastRecentlyUsedCacheEvictor((40 * 1024 * 1024 * 2.75).toLong())
            simpleCache = SimpleCache(File(activity.filesDir, "media"), cacheEvictor)
            // Reads go through the cache first and fall back to HTTP, with "cds" as the user
            // agent.
            val cacheDataSourceFactory = CacheDataSourceFactory(simpleCache, DefaultHttpDataSourceFactory("cds"))

            val uri = Uri.parse(playUrl)
            val mediaSource = buildMediaSource(uri, cacheDataSourceFactory)
            // resetPosition true and resetState false start playback from the default position.
            player?.prepare(mediaSource, true, false)
            playerView?.onResume()
        }
    }

    override fun startPlay() {
        initializePlayer()
    }

    /**
     * Releases instead of pausing: the player and cache are destroyed and set to null, so the next
     * startPlay restarts the video from the beginning. Releasing the cache also lets the next
     * initializePlayer open a new SimpleCache on the same folder.
     */
    override fun pause() {
        playerView?.onPause()
        player?.release()
        simpleCache?.release()
        simpleCache = null
        player = null
    }

    private fun buildMediaSource(uri: Uri, dataSourceFactory: DataSource.Factory): MediaSource {
        // inferContentType goes by the URI's path; for example, .m3u8 maps to HLS, .mpd to DASH
        // and a plain .mp4 to TYPE_OTHER, which uses the extractor source. Any other type throws.
        @C.ContentType val type = Util.inferContentType(uri, null)
        return when (type) {
            C.TYPE_DASH -> DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            C.TYPE_SS -> SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            C.TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            C.TYPE_OTHER -> ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
            else -> throw IllegalStateException("Unsupported type: $type")
        }
    }
}
