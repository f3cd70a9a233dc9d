/*
 * Builds its own SurfaceView and, in setAdResponse, a MediaPlayer that prepares the first media
 * file's URL asynchronously. The prepared listener is the only place that sets the prepared flag,
 * reports the load and may start playback at once. The window attach and detach hooks use that
 * flag to start and pause. The surface callbacks hand the player the surface whenever it exists,
 * so preparation does not wait for a surface. destroy releases the player and clears the flag so
 * those hooks do nothing afterwards.
 */
package com.garsalix.sdk.mobileads.widget.ad;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.garsalix.sdk.mobileads.exception.AdError;
import com.garsalix.sdk.mobileads.model.AdResponse;
import com.garsalix.sdk.mobileads.model.VastAd;

import java.io.IOException;

/**
 * Plays the first media file of a VAST ad. It is loaded once the player has prepared the video, and plays
 * while attached to a window; a tap opens the click-through.
 */
public class VideoAdView extends AdView {
    private final SurfaceView surfaceView;
    private MediaPlayer player;
    /**
     * Set only by the prepared listener and cleared by destroy; start and pause run only while it
     * is true.
     */
    private boolean prepared = false;

    public VideoAdView(Context context) {
        super(context);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdResponse(AdResponse adResponse) {
        final VastAd vastAd = adResponse.vastAd;
        // With no media file there is nothing to play, so the load fails and no player or click
        // handler is set up.
        if (vastAd.mediaFiles == null || vastAd.mediaFiles.isEmpty()) {
            notifyError(AdError.ERROR_RENDER_ERROR);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openClick(vastAd.clickThrough);
            }
        });
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                notifyLoaded();
                // If preparation finishes before the view is attached, playback waits for
                // onAttachedToWindow.
                if (ViewCompat.isAttachedToWindow(VideoAdView.this)) {
                    mp.start();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                notifyError(AdError.ERROR_RENDER_ERROR);
                // Returning true marks the error as handled, so the player does not go on to
                // report completion.
                return true;
            }
        });
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The null check covers a surface created after destroy has released and cleared
                // the player.
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
        try {
            // Only the first media file is used; a failure from setDataSource is reported here,
            // while errors during preparation arrive through the error listener.
            player.setDataSource(getContext(), Uri.parse(vastAd.mediaFiles.get(0).url));
            player.prepareAsync();
        } catch (IOException e) {
            notifyError(AdError.ERROR_RENDER_ERROR);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (prepared) {
            player.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (prepared) {
            player.pause();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void destroy() {
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
        super.destroy();
    }
}
