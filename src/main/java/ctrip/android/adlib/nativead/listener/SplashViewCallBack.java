package ctrip.android.adlib.nativead.listener;

/**
 * What the splash view reports to its manager: taps on the ad, its detail and skip buttons
 * (with the touch coordinates, -1 when unknown), and the video's state.
 */
public interface SplashViewCallBack {

    void videoClickBack();

    void detailClickBack(int downX, int downY, int upX, int upY);

    void imageClickBack(int downX, int downY, int upX, int upY, boolean isDetail);

    void skipClickBack(int downX, int downY, int upX, int upY);

    void onVideoPrepared();

    void onThirdSdkSkip();

    void onVideoComplete();

    void onVideoError();

    void onDestroy();
}
