package com.rentavik.lib.component.networkcomponent.rentavik;

import java.lang.ref.WeakReference;

/**
 * What a Rentavik fullscreen ad is shown with, handed from the adaptor to the activity.
 */
public final class FullscreenParams {

    private final VideoParams mVideoParams = new VideoParams();

    public VideoParams getVideoParams() {
        return mVideoParams;
    }

    /**
     * The video player's settings.
     */
    public static final class VideoParams {

        private WeakReference<? extends AbstractRentavikAdaptor> mVideoComponent;

        private boolean mIsPrepared;

        private boolean mShowVisitButton;

        /**
         * In milliseconds; negative when there is no skip button.
         */
        private int mShowSkipButtonAfter = -1;

        private String[] mMiddleVideoCallback = new String[0];

        private String[] mEndVideoCallback = new String[0];

        /**
         * @return the adaptor that shows the video; it may be gone.
         */
        public AbstractRentavikAdaptor getVideoComponent() {
            return mVideoComponent == null ? null : mVideoComponent.get();
        }

        public void setVideoComponent(WeakReference<? extends AbstractRentavikAdaptor> videoComponent) {
            mVideoComponent = videoComponent;
        }

        /**
         * @return true when the video is at hand (precached), so no progress is shown.
         */
        public boolean isPrepared() {
            return mIsPrepared;
        }

        public void setIsPrepared(boolean isPrepared) {
            mIsPrepared = isPrepared;
        }

        public boolean isShowVisitButton() {
            return mShowVisitButton;
        }

        public void setShowVisitButton(boolean showVisitButton) {
            mShowVisitButton = showVisitButton;
        }

        public int getShowSkipButtonAfter() {
            return mShowSkipButtonAfter;
        }

        public void setShowSkipButtonAfter(int showSkipButtonAfter) {
            mShowSkipButtonAfter = showSkipButtonAfter;
        }

        public String[] getMiddleVideoCallback() {
            return mMiddleVideoCallback;
        }

        public void setMiddleVideoCallback(String[] middleVideoCallback) {
            mMiddleVideoCallback = middleVideoCallback;
        }

        public String[] getEndVideoCallback() {
            return mEndVideoCallback;
        }

        public void setEndVideoCallback(String[] endVideoCallback) {
            mEndVideoCallback = endVideoCallback;
        }
    }
}
