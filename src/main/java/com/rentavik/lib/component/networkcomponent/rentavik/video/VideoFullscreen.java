/*
 * Builds and runs the fullscreen video view. The constructor stacks the VideoView, an optional
 * progress bar and the Visit and Skip buttons in one FrameLayout, and wires the player's prepared,
 * completion and error listeners. Once the video is prepared, a watcher polls the position and
 * sends the middle tracking URLs at the halfway point. Completion sends any unsent middle URLs,
 * then the end ones, and closes. All scheduled work shares one Handler, so close cancels it
 * together. The adaptor is reached through a weak reference and may be gone.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.video;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.networkcomponent.rentavik.AbstractRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.rentavik.FullscreenParams;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenConfiguration;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.lib.util.LoggerExt;

/**
 * The video player of RentavikFullscreenActivity: the video, a progress indicator until it is
 * prepared (when not precached), a "Skip" button after the skip delay, a "Visit" button when
 * allowed; sends the middle callbacks at half the video and the end callbacks at its end.
 */
public final class VideoFullscreen extends FrameLayout {

    public static final int IMPLEMENTATION_ID = 1;

    /**
     * True from the launch of a video until its player closes; one video shows at a time.
     */
    public static volatile boolean sIsShowingVideoNow;

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private static final String TAG = "VideoFullscreen";

    /**
     * Poll interval of the halfway watcher, in milliseconds.
     */
    private static final long PROGRESS_CHECK_PERIOD = 500L;

    private final Activity mActivity;

    private final String mVideoUrl;

    private final FullscreenParams.VideoParams mParams;

    private final VideoView mVideoView;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Playback position in milliseconds saved by pause. It stays 0 until the first pause, so the
     * first resume starts from the beginning.
     */
    private int mPosition;

    private boolean mMiddleSent;

    /**
     * Set by the first close, so later calls from back, onDestroy or the listeners do nothing.
     */
    private boolean mClosed;

    private final Runnable mMiddleWatcher = new Runnable() {
        @Override
        public void run() {
            // The duration is not positive while it is unknown, so the check waits. For a 30000 ms
            // video the callbacks go at the first poll at or past 15000 ms, up to half a second
            // late. The watcher stops rescheduling itself once they are sent.
            int duration = mVideoView.getDuration();
            if (duration > 0 && mVideoView.getCurrentPosition() >= duration / 2) {
                sendMiddleCallbacks();
            } else {
                mHandler.postDelayed(this, PROGRESS_CHECK_PERIOD);
            }
        }
    };

    public VideoFullscreen(Activity activity, String videoUrl, FullscreenParams.VideoParams params) {
        super(activity);
        mActivity = activity;
        mVideoUrl = videoUrl;
        mParams = params;
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(activity);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The prepared listener captures the same reference and hides it. A precached video gets
        // no progress bar.
        final View progress = params.isPrepared() ? null : new ProgressBar(activity);
        if (progress != null) {
            addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        if (params.isShowVisitButton()) {
            addButton("Visit", Gravity.BOTTOM | Gravity.LEFT).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    visit();
                }
            });
        }
        // The delay is in milliseconds. A value of 0 shows the button on the next handler pass,
        // and a negative value adds no button.
        if (params.getShowSkipButtonAfter() >= 0) {
            final Button skip = addButton("Skip", Gravity.TOP | Gravity.RIGHT);
            skip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
            skip.setVisibility(GONE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skip.setVisibility(VISIBLE);
                }
            }, params.getShowSkipButtonAfter());
        }
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (progress != null) {
                    progress.setVisibility(GONE);
                }
                // The watcher starts only after preparing, since the duration is unknown before
                // that.
                mHandler.post(mMiddleWatcher);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A video that ends before the watcher saw its halfway point still sends the
                // middle URLs, ahead of the end ones. The flag keeps them from going twice.
                sendMiddleCallbacks();
                send(mParams.getEndVideoCallback());
                close();
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LOG.logError(TAG, "Cannot play {0}: {1}/{2}", mVideoUrl, what, extra);
                close();
                // Returning true marks the error as handled, so VideoView does not go on to the
                // completion listener and the end URLs are not sent.
                return true;
            }
        });
        mVideoView.setVideoPath(videoUrl);
    }

    private Button addButton(String text, int gravity) {
        Button button = new Button(mActivity);
        button.setText(text);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    /**
     * Plays from where pause left off.
     */
    public void resume() {
        // Called from the activity's onResume, including the first one after onCreate, so playback
        // starts here.
        mVideoView.seekTo(mPosition);
        mVideoView.start();
    }

    public void pause() {
        mPosition = mVideoView.getCurrentPosition();
        mVideoView.pause();
    }

    /**
     * Opens the ad's destination in the browser.
     */
    private void visit() {
        AbstractRentavikAdaptor adaptor = mParams.getVideoComponent();
        // Nothing opens when the adaptor has been collected or its response data has no URL.
        String url = adaptor == null ? null : adaptor.getResponseData().getUrl();
        if (url == null) {
            return;
        }
        try {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LOG.logThrowable(TAG, e);
        }
    }

    private void sendMiddleCallbacks() {
        if (!mMiddleSent) {
            mMiddleSent = true;
            send(mParams.getMiddleVideoCallback());
        }
    }

    private void send(String[] urls) {
        AbstractRentavikAdaptor adaptor = mParams.getVideoComponent();
        for (String url : urls) {
            // Each URL is sent as its own tracking request, tagged with the adaptor's view id, or
            // TAG when the adaptor is gone. An empty array sends nothing.
            RequestManager.makeTrackEventRequest(url, adaptor == null ? TAG : adaptor.getViewId());
        }
    }

    /**
     * Ends the player once (skip, end, back): clears the showing flag and the parameters, tells
     * the adaptor's listener and finishes the activity.
     */
    public void close() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        // Cancels the halfway watcher and any pending Skip reveal, since both were posted to this
        // handler.
        mHandler.removeCallbacksAndMessages(null);
        mVideoView.stopPlayback();
        sIsShowingVideoNow = false;
        RentavikFullscreenConfiguration.removeFullscreenParams(mVideoUrl);
        AbstractRentavikAdaptor adaptor = mParams.getVideoComponent();
        IRentavikAdaptorListener listener = adaptor == null ? null : adaptor.getAdaptorListener();
        if (listener != null) {
            listener.dismissedFullscreen(RentavikVideoAdaptor.FULLSCREEN_INFO);
        }
        // Finishing leads to onDestroy, which calls close again; the flag above makes that call
        // return at once.
        mActivity.finish();
    }
}
