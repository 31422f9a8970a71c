/*
 * Hosts the video player of a Rentavik fullscreen ad. onCreate looks up the FullscreenParams
 * stored under the intent's "videoUrl" extra and builds a VideoFullscreen only when they exist and
 * the intent's implementation id matches. The lifecycle callbacks pass pause, resume and close on
 * to the player, which finishes the activity itself when it closes.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.rentavik.lib.component.networkcomponent.rentavik.video.VideoFullscreen;
import com.rentavik.lib.util.LoggerExt;

/**
 * Shows a Rentavik fullscreen ad: the parameters stored for the intent's video URL, shown by
 * the implementation the intent names. Ends when the player is done.
 */
public class RentavikFullscreenActivity extends Activity {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private static final String TAG = "RentavikFullscreenActivity";

    private VideoFullscreen mVideoFullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String videoUrl = getIntent().getStringExtra("videoUrl");
        FullscreenParams params = RentavikFullscreenConfiguration.getFullscreenParams(videoUrl);
        // The params are gone once a player for the same URL has closed. A missing implementation
        // id reads as -1 and so never matches.
        if (params == null
                || getIntent().getIntExtra("imlementationIdKey", -1) != VideoFullscreen.IMPLEMENTATION_ID) {
            LOG.logError(TAG, "Nothing to show for {0}", videoUrl);
            finish();
            return;
        }
        mVideoFullscreen = new VideoFullscreen(this, videoUrl, params.getVideoParams());
        setContentView(mVideoFullscreen);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoFullscreen != null) {
            mVideoFullscreen.resume();
        }
    }

    @Override
    protected void onPause() {
        // The position is saved before the activity pauses, so onResume can seek back to it.
        if (mVideoFullscreen != null) {
            mVideoFullscreen.pause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (mVideoFullscreen != null) {
            mVideoFullscreen.close();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // This does nothing when the player has already closed, since close runs once. It covers
        // destruction that came without a skip, end or back.
        if (mVideoFullscreen != null) {
            mVideoFullscreen.close();
        }
        super.onDestroy();
    }
}
