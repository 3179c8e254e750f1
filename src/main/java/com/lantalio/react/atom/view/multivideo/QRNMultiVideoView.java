/*
 * A video player view for React Native that forwards player callbacks to JavaScript as direct
 * events. init takes the RCTEventEmitter and registers for host lifecycle when given a
 * ThemedReactContext. setUp loads a source and reports load start, and onPrepared reapplies the
 * stored modifiers and reports duration and natural size. Errors, seeks, natural completion and
 * the close button each emit their own event. Every event goes to the id from getRNVideoViewId,
 * which can differ from this view's own id. Host pause and destroy are passed to VideoPlayer's
 * static helpers.
 */
package com.lantalio.react.atom.view.multivideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.PointerEvents;
import com.facebook.react.uimanager.ReactPointerEventsView;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.lantalio.yvideo.multivideo.DataSourceBean;
import com.lantalio.yvideo.multivideo.MediaManager;
import com.lantalio.yvideo.multivideo.VideoPlayer;
import com.lantalio.yvideo.multivideo.VideoPlayerManager;
import com.lantalio.yvideo.multivideo.VideoPlayerStandard;

import java.util.HashMap;

public class QRNMultiVideoView extends VideoPlayerStandard implements LifecycleEventListener, ReactPointerEventsView{

    /**
     * Each constant's string is both the name passed to receiveEvent and the registration name
     * that the manager exports, so the two stay in step.
     */
    enum Events {
        EVENT_LOAD_START("onVideoLoadStart"),
        EVENT_LOAD("onVideoLoad"),
        EVENT_ERROR("onVideoError"),
        EVENT_SEEK("onVideoSeek"),
        EVENT_END("onVideoEnd"),
        EVENT_CLOSE_ON_NORMAL_SCREEN("onClickCancel");

        private final String mName;

        Events(final String name) {
            mName = name;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    public static final String EVENT_PROP_FAST_FORWARD = "canPlayFastForward";
    public static final String EVENT_PROP_SLOW_FORWARD = "canPlaySlowForward";
    public static final String EVENT_PROP_SLOW_REVERSE = "canPlaySlowReverse";
    public static final String EVENT_PROP_REVERSE = "canPlayReverse";
    public static final String EVENT_PROP_STEP_FORWARD = "canStepForward";
    public static final String EVENT_PROP_STEP_BACKWARD = "canStepBackward";

    public static final String EVENT_PROP_DURATION = "duration";
    public static final String EVENT_PROP_PLAYABLE_DURATION = "playableDuration";
    public static final String EVENT_PROP_SEEK_TIME = "seekTime";
    public static final String EVENT_PROP_CURRENT_TIME = "currentTime";

    public static final String EVENT_PROP_ERROR = "error";
    public static final String EVENT_PROP_WHAT = "what";
    public static final String EVENT_PROP_EXTRA = "extra";
    public static final String EVENT_PROP_NATURALSIZE = "naturalSize";
    public static final String EVENT_PROP_WIDTH = "width";
    public static final String EVENT_PROP_HEIGHT = "height";
    public static final String EVENT_PROP_ORIENTATION = "orientation";

    public static final String PROP_SRC_URI = "uri";
    public static final String PROP_SRC_TYPE = "type";
    public static final String PROP_SRC_IS_NETWORK = "isNetwork";
    public static final String PROP_IS_VIDEO_END = "isVideoEnd";
    public static final String PROP_ON_CLICK_CANCEL = "onClickCancel";

    /**
     * Nothing in this class changes this value, so getPointerEvents reports AUTO.
     */
    private PointerEvents pointerEvents = PointerEvents.AUTO;

    /**
     * This is only set when init receives a ThemedReactContext, and every emit below uses it, so
     * the view must be built with such a context.
     */
    private RCTEventEmitter mEventEmitter;

    /**
     * The view starts paused so that setUp does not autoplay; the attribute-set constructor below
     * leaves mPaused as the parent sets it.
     */
    public QRNMultiVideoView(Context context) {
        super(context);
        /*默认暂停*/
        mPaused = true;
    }

    public QRNMultiVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // With any other context, neither an emitter nor a lifecycle listener is registered.
        if (context instanceof ThemedReactContext) {
            ThemedReactContext themedReactContext = (ThemedReactContext) context;
            mEventEmitter = themedReactContext.getJSModule(RCTEventEmitter.class);
            themedReactContext.addLifecycleEventListener(this);
        }
    }

    public void setIsSaveProgress(Boolean isSaveProgress) {
        SAVE_PROGRESS = isSaveProgress;
    }

    @Override
    protected void handleProgress(int progress, long curLength, long totalLength) {
        super.handleProgress(progress, curLength, totalLength);
    }

    @Override
    public void setUp(DataSourceBean dataSourceBean) {
        // The cast expects the manager's QRNDataSourceBean. An empty uri returns before setup, so
        // no load-start event fires.
        QRNDataSourceBean qrnDataSourceBean = (QRNDataSourceBean)dataSourceBean;
        String finalUrl = qrnDataSourceBean.getUri();
        if (TextUtils.isEmpty(finalUrl)) {
            return;
        }
        HashMap<String, String> urlMap = new HashMap<>();
        // The uri is stored under URL_KEY_DEFAULT before super.setUp, and the load-start event
        // reads it back from that same key.
        urlMap.put("URL_KEY_DEFAULT", finalUrl);
        dataSourceBean.setUrlMap(urlMap);

        super.setUp(dataSourceBean);
        WritableMap event = Arguments.createMap();
        WritableMap src = Arguments.createMap();
        src.putString(PROP_SRC_URI, (String) dataSourceBean.getUrlMap().get("URL_KEY_DEFAULT"));
        src.putString(PROP_SRC_TYPE, qrnDataSourceBean.getType());
        src.putBoolean(PROP_SRC_IS_NETWORK, qrnDataSourceBean.isNetwork());
        event.putMap("src", src);
        mEventEmitter.receiveEvent(getRNVideoViewId(), Events.EVENT_LOAD_START.toString(), event);
        // Playback starts here only if mPaused is already false; otherwise
        // setPausedModifier(false) starts it later.
        if (!mPaused) {
            startVideo();
        }
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // The stored repeat, resize, mute and close-button values are applied once the media is
        // prepared.
        applyModifiers();
        WritableMap naturalSize = Arguments.createMap();
        int width = MediaManager.instance().mediaInterface.getVideoWidth();
        naturalSize.putInt(EVENT_PROP_WIDTH, width);
        int height = MediaManager.instance().mediaInterface.getVideoHeight();
        naturalSize.putInt(EVENT_PROP_HEIGHT, height);
        // Only strictly wider video counts as landscape, so a 720x720 source reports portrait.
        if (width > height) {
            naturalSize.putString(EVENT_PROP_ORIENTATION, "landscape");
        } else {
            naturalSize.putString(EVENT_PROP_ORIENTATION, "portrait");
        }

        WritableMap event = Arguments.createMap();
        // Millisecond values are sent in seconds; for example, 90500 ms is reported as 90.5.
        event.putDouble(EVENT_PROP_DURATION, getDuration() / 1000.0);
        event.putDouble(EVENT_PROP_CURRENT_TIME, getCurrentPositionWhenPlaying() / 1000.0);
        event.putMap(EVENT_PROP_NATURALSIZE, naturalSize);
        // These capability flags are reported as true no matter what the source is.
        event.putBoolean(EVENT_PROP_FAST_FORWARD, true);
        event.putBoolean(EVENT_PROP_SLOW_FORWARD, true);
        event.putBoolean(EVENT_PROP_SLOW_REVERSE, true);
        event.putBoolean(EVENT_PROP_REVERSE, true);
        event.putBoolean(EVENT_PROP_FAST_FORWARD, true);
        event.putBoolean(EVENT_PROP_STEP_BACKWARD, true);
        event.putBoolean(EVENT_PROP_STEP_FORWARD, true);

        mEventEmitter.receiveEvent(getRNVideoViewId(), Events.EVENT_LOAD.toString(), event);
    }

    private void applyModifiers() {
        setRepeatModifier(mRepeat);
        setResizeModeModifier(mResizeMode);
        setMutedModifier(mMuted);
        setCloseBtnIsShow(mCloseBtnIsShow);
    }

    /**
     * 主要用于JS端控制播放、暂停
     */
    @Override
    public void setPausedModifier(boolean paused) {
        super.setPausedModifier(paused);
        // The view starts playback itself only when currentState is 0 at unpause; every other
        // state is left to the parent.
        if (!paused && currentState == 0) {
            startVideo();
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);

        WritableMap error = Arguments.createMap();
        // The player's raw what and extra codes are passed through unchanged under "error".
        error.putInt(EVENT_PROP_WHAT, what);
        error.putInt(EVENT_PROP_EXTRA, extra);
        WritableMap event = Arguments.createMap();
        event.putMap(EVENT_PROP_ERROR, error);
        mEventEmitter.receiveEvent(getRNVideoViewId(), Events.EVENT_ERROR.toString(), event);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    public void seekTo(int time) {
        // The shared MediaManager is seeked first, so the currentTime reported next is read after
        // the seek call.
        MediaManager.seekTo(time);
        seekEventData(time);
    }

    private void seekEventData(int time) {
        // only report seeks while playing (3) or paused (5)
        if (currentState == 3 || currentState == 5) {
            WritableMap event = Arguments.createMap();
            event.putDouble(EVENT_PROP_CURRENT_TIME, getCurrentPositionWhenPlaying() / 1000.0);
            // Both times are sent in seconds; for example, seekTo(12000) reports a seekTime of
            // 12.0.
            event.putDouble(EVENT_PROP_SEEK_TIME, time / 1000.0);
            mEventEmitter.receiveEvent(getRNVideoViewId(), Events.EVENT_SEEK.toString(), event);
        }
    }

    @Override
    protected void seekEvent(int time) {
        seekEventData(time);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        WritableMap event = Arguments.createMap();
        // Only natural completion sends onVideoEnd; onCompletion below emits nothing.
        event.putBoolean(PROP_IS_VIDEO_END, true);
        mEventEmitter.receiveEvent(getRNVideoViewId(), Events.EVENT_END.toString(), event);
    }

    @Override
    protected void clickCloseOnNormalScreen() {
        super.clickCloseOnNormalScreen();
        WritableMap event = Arguments.createMap();
        // This event fires after the parent has handled the close click in normal-screen mode.
        event.putBoolean(PROP_ON_CLICK_CANCEL, true);
        mEventEmitter.receiveEvent(getRNVideoViewId(), Events.EVENT_CLOSE_ON_NORMAL_SCREEN.toString(), event);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();

    }

    @Override
    public PointerEvents getPointerEvents() {
        return pointerEvents;
    }


    @Override
    public void onHostPause() {
        // On host pause this calls VideoPlayer.goOnPlayOnPause. onHostResume is empty, so nothing
        // here restarts playback.
        VideoPlayer.goOnPlayOnPause();
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostDestroy() {
        // Host destroy releases videos through the static helper, not through this instance.
        VideoPlayer.releaseAllVideos();
    }
    /*
    *区分全屏和小屏
    *
    */
    public int getRNVideoViewId() {
        int id;
        // If VideoPlayerManager has a first-floor player that is a different view, its id is used.
        // With no such player, or when it is this view, the view's own id is used.
        if (VideoPlayerManager.getFirstFloor() != null && VideoPlayerManager.getFirstFloor().getId() != this.getId()) {
            id = VideoPlayerManager.getFirstFloor().getId();
        } else {
            id = super.getId();
        }
        return id;
    }
}
