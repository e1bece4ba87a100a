/*
 * Stand-in for ExoPlayer 2.x, which no registry here serves: only what ActivityVideoRender calls.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * A plain FrameLayout that shows no video: it keeps the player, settings and error message it is
 * given.
 */
public class PlayerView extends FrameLayout {

    private Player player;
    private boolean useController = true;
    private int resizeMode;
    private CharSequence customErrorMessage;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public boolean getUseController() {
        return useController;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public void setCustomErrorMessage(CharSequence message) {
        customErrorMessage = message;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
