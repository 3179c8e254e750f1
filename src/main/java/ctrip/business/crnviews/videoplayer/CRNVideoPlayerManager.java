/*
 * Exposes the native video player as a React Native view and turns JavaScript props, commands and
 * player callbacks into player calls and events. JavaScript sends commands by the names in
 * getCommandsMap, and receiveCommand maps their integer ids onto player methods, reading optional
 * arguments from the first map in the argument array. The crnParamData prop is converted into a
 * model, copied field by field into a player model builder, and applied with listeners that send
 * the player's callbacks back to JavaScript as direct events. Event names sent back must match the
 * keys exported in getExportedCustomDirectEventTypeConstants. Dropping a view releases its player
 * before the base class cleanup runs.
 */
package ctrip.business.crnviews.videoplayer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.annotations.ReactProp;

import ctrip.base.ui.videoplayer.externalapi.VideoPlayerLogApiProvider;
import ctrip.base.ui.videoplayer.player.CTVideoPlayer;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerEvent;
import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.base.ui.videoplayer.player.event.CTVideoPlayerMuteClickEvent;
import ctrip.base.ui.videoplayer.preload.download.CTVideoCacheDownloadConfig;
import ctrip.base.ui.videoplayer.preload.download.CTVideoCacheDownloadManager;
import ctrip.business.crnviews.videoplayer.event.OnVideoPlayerCacheResultCallback;
import ctrip.business.crnviews.videoplayer.event.OnVideoPlayerFuncButtonClickEvent;
import ctrip.business.crnviews.videoplayer.event.OnVideoPlayerMuteButtonClickEvent;
import ctrip.business.crnviews.videoplayer.event.OnVideoPlayerPlayOrPauseEvent;
import ctrip.business.crnviews.videoplayer.event.OnVideoPlayerProgressEvent;
import ctrip.business.crnviews.videoplayer.event.OnVideoPlayerStateChangedEvent;
import ctrip.business.crnviews.videoplayer.event.OnVideoPlayerWindowModeChangeEvent;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ProguardKeep
public class CRNVideoPlayerManager extends SimpleViewManager<CTVideoPlayer> {

    /**
     * Name the JavaScript side uses to find this view manager; changing it breaks every JavaScript
     * reference to the component.
     */
    private static final String REACT_CLASS = "CRNVideoPlayerView";
    
    /**
     * Command ids shared by getCommandsMap and receiveCommand; an id must have the same value in
     * both places, or the command reaches the wrong case or the ignoring default branch.
     */
    private static final int PLAY = 1;
    private static final int REPLAY = 2;
    private static final int PAUSE = 3;
    private static final int RELEASE = 4;
    private static final int CHANGE_MUTE = 5;
    private static final int ON_BACK_PRESSD = 6;
    private static final int HIDE_LOCK_MENU_IN_EMBED = 7;
    private static final int SWITCH_TO_BACKGROUND_PAUSE = 8;
    private static final int SWITCH_TO_FOREGROUND_PLAY = 9;
    private static final int ENTER_FULL_SCREEN = 10;
    private static final int SHOW_PROGRESS_IN_EMBED = 11;
    private static final int SEEK_TO = 12;
    private static final int EXIT_FULL_SCREEN = 13;
    private static final int RESET = 14;

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    public CTVideoPlayer createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new CTVideoPlayer(reactContext);
    }

    @Override
    public void onDropViewInstance(CTVideoPlayer view) {
        // Releasing the player here frees it when React removes the view, before the base class
        // finishes dropping the instance.
        if (view != null) {
            view.release();
        }
        super.onDropViewInstance(view);
    }

    @Override
    public void receiveCommand(@NonNull CTVideoPlayer root, int commandId, @Nullable ReadableArray args) {
        // The base implementation runs first, and the switch below then acts on the id whatever
        // the base class did.
        super.receiveCommand(root, commandId, args);
        switch (commandId) {
            case PLAY:
                // Play takes an optional first-argument map; only an explicit ignoreTips of true
                // calls ignoreTipsPlay, while missing arguments, a null map, a missing key or
                // false all fall back to a plain play.
                if (args != null && args.size() > 0) {
                    ReadableMap overlayModel = args.getMap(0);
                    if (overlayModel != null && overlayModel.hasKey("ignoreTips") && overlayModel.getBoolean("ignoreTips")) {
                        root.ignoreTipsPlay();
                    } else {
                        root.play();
                    }
                } else {
                    root.play();
                }
                break;
            case REPLAY:
                root.replay();
                break;
            case PAUSE:
                root.pause();
                break;
            case RELEASE:
                root.release();
                break;
            case CHANGE_MUTE:
                // Mute changes only when the first argument holds a mute key; with no arguments or
                // no key, the command does nothing and the current volume state is kept.
                if (args != null && args.size() > 0) {
                    ReadableMap overlayModel = args.getMap(0);
                    if (overlayModel != null && overlayModel.hasKey("mute")) {
                        root.setVolumeMute(overlayModel.getBoolean("mute"));
                    }
                }
                break;
            case ON_BACK_PRESSD:
                root.onBackPressed();
                break;
            case HIDE_LOCK_MENU_IN_EMBED:
                // Like changeMute, this is ignored unless the first argument map carries a hide
                // key.
                if (args != null && args.size() > 0) {
                    ReadableMap overlayModel = args.getMap(0);
                    if (overlayModel != null && overlayModel.hasKey("hide")) {
                        root.hideLockMenuInEmbed(overlayModel.getBoolean("hide"));
                    }
                }
                break;
            case SWITCH_TO_BACKGROUND_PAUSE:
                // Both background and foreground switches pass null, so no argument from
                // JavaScript reaches them.
                root.switchToBackgroundPause(null);
                break;
            case SWITCH_TO_FOREGROUND_PLAY:
                root.switchToForeground(null);
                break;
            case ENTER_FULL_SCREEN:
                root.enterFullScreen();
                break;
            case SHOW_PROGRESS_IN_EMBED:
                if (args != null && args.size() > 0) {
                    ReadableMap overlayModel = args.getMap(0);
                    if (overlayModel != null && overlayModel.hasKey("show")) {
                        root.showProgressInEmbed(overlayModel.getBoolean("show"));
                    }
                }
                break;
            case SEEK_TO:
                // The time argument arrives in seconds as a double and is turned into whole
                // milliseconds by multiplying and truncating, so 2.5 becomes 2500 and 1.0009
                // becomes 1000.
                if (args != null && args.size() > 0) {
                    ReadableMap overlayModel = args.getMap(0);
                    if (overlayModel != null && overlayModel.hasKey("time")) {
                        root.seekToPosition((long) (overlayModel.getDouble("time") * 1000));
                    }
                }
                break;
            case EXIT_FULL_SCREEN:
                // The exitFullScreen command is carried out by switching the player back to
                // embedded mode.
                root.enterEmbedMode();
                break;
            case RESET:
                reset(root);
                break;
            // Ids not listed here, including ones JavaScript sends by mistake, are silently
            // ignored.
            default:
                break;
        }
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Maps each JavaScript command name to its id, so the strings here are what callers must
        // use, including the lowercase seekto.
        Map<String, Integer> eventMap = new HashMap<>();
        eventMap.put("play", PLAY);
        eventMap.put("replay", REPLAY);
        eventMap.put("pause", PAUSE);
        eventMap.put("changeMute", CHANGE_MUTE);
        eventMap.put("release", RELEASE);
        eventMap.put("onBackPressed", ON_BACK_PRESSD);
        eventMap.put("hideLockMenuInEmbed", HIDE_LOCK_MENU_IN_EMBED);
        eventMap.put("switchToBackgroundPause", SWITCH_TO_BACKGROUND_PAUSE);
        eventMap.put("switchToForegroundPlay", SWITCH_TO_FOREGROUND_PLAY);
        eventMap.put("enterFullScreen", ENTER_FULL_SCREEN);
        eventMap.put("showProgressInEmbed", SHOW_PROGRESS_IN_EMBED);
        eventMap.put("seekto", SEEK_TO);
        eventMap.put("exitFullScreen", EXIT_FULL_SCREEN);
        eventMap.put("reset", RESET);
        return eventMap;
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {

        // Each event is registered as a direct event whose JavaScript prop name equals the event
        // name, so an event dispatched under one of these names reaches the prop of the same name
        // on the view.
        return MapBuilder.of(
                "onFuncButtonClickCallback", MapBuilder
                        .of("registrationName", "onFuncButtonClickCallback"),
                "onWindowModeChangedEvent", MapBuilder
                        .of("registrationName", "onWindowModeChangedEvent"),
                "onVideoPlayerStateChangedEvent", MapBuilder
                        .of("registrationName", "onVideoPlayerStateChangedEvent"),
                "onMuteButtonClickCallback", MapBuilder
                        .of("registrationName", "onMuteButtonClickCallback"),
                "onPlayOrPauseClickCallback", MapBuilder
                        .of("registrationName", "onPlayOrPauseClickCallback"),
                "onPlayProgressClickCallback", MapBuilder
                        .of("registrationName", "onPlayProgressClickCallback"),
                "onVideoPlayerCacheResultCallback", MapBuilder
                        .of("registrationName", "onVideoPlayerCacheResultCallback")
        );
    }

    /**
     * Kept public and separate so the reset command in receiveCommand goes through one place.
     */
    public void reset(CTVideoPlayer ctVideoPlayer) { ctVideoPlayer.reset(); }

    @ReactProp(name = "crnParamData")
    public void setCrnParamData(CTVideoPlayer ctVideoPlayer, ReadableMap params) {
        // The raw prop is logged before any parsing, with null logged as an empty string, and any
        // exception from logging is swallowed so tracing can never stop the player from being
        // configured.
        try {
            Map<String, Object> logInfo = new HashMap<>();
            logInfo.put("param_data", params == null ? "" : params.toString());
            VideoPlayerLogApiProvider.logTrace("o_platform_video_crn_param", logInfo);
        } catch (Exception e) {
        }
        // A null prop or a map that fails to convert returns early, so the player keeps whatever
        // parameters it already had.
        if (params == null) {
            return;
        }
        CRNVideoPlayerModel videoPlayerModel = ReactNativeJson.convertToPOJO(params, CRNVideoPlayerModel.class);
        if (videoPlayerModel == null) {
            return;
        }
        //创建Builder
        CTVideoPlayerModel.Builder builder = new CTVideoPlayerModel.Builder();
        //添加普通参数
        builder.setVideoUrl(videoPlayerModel.videoUrl);
        // These basic fields are copied even when null, unlike the optional fields below, which
        // reach the builder only when present so the builder keeps its defaults.
        builder.setCoverImageUrl(videoPlayerModel.coverImageUrl);
        builder.setDescribeText(videoPlayerModel.describeText);
        builder.setFunctionEntryText(videoPlayerModel.functionEntryText);
        builder.setEntrySchemaUrl(videoPlayerModel.entrySchemaUrl);
        builder.setBizType(videoPlayerModel.bizType);
        builder.setHideLoading(videoPlayerModel.isHideLoading);
        builder.setBgColorString(videoPlayerModel.bgColorString);
        //补充可选参数
        if (videoPlayerModel.isShowWifiTipsEveryTime != null) {
            builder.setIsShowWifiTipsEveryTime(videoPlayerModel.isShowWifiTipsEveryTime);
        }
        if (videoPlayerModel.controlStyle != null) {
            // Only the strings 0, 1, 5 and 6 pick a control style; any other non-null value, such
            // as 3, leaves the builder default unchanged.
            if ("0".equals(videoPlayerModel.controlStyle)) {
                builder.setPlayerControlStyle(CTVideoPlayerModel.PlayerControlStyleEnum.NOMAL_STYLE);
            } else if ("1".equals(videoPlayerModel.controlStyle)) {
                builder.setPlayerControlStyle(CTVideoPlayerModel.PlayerControlStyleEnum.NO_VIDEO_TIEM_STYLE);
            }  else if ("5".equals(videoPlayerModel.controlStyle)) {
                builder.setPlayerControlStyle(CTVideoPlayerModel.PlayerControlStyleEnum.CONTROL_STYLE_SIMPLE);
            } else if ("6".equals(videoPlayerModel.controlStyle)) {
                builder.setPlayerControlStyle(CTVideoPlayerModel.PlayerControlStyleEnum.CONTROL_STYLE_BARE);
            }
        }
        if (videoPlayerModel.controlStyleInEmbed != null) {
            // Any non-null value sets this style: 1 gives the progress-only style, and every other
            // string passes null to the builder.
            CTVideoPlayerModel.PlayerControlStyleInEmbedEnum controlStyleInEmbed = null;
            if ("1".equals(videoPlayerModel.controlStyleInEmbed)) {
                controlStyleInEmbed = CTVideoPlayerModel.PlayerControlStyleInEmbedEnum.ONLY_PROGRESS_STYLE;
            }
            builder.setPlayerControlStyleInEmbed(controlStyleInEmbed);
        }
        if (videoPlayerModel.isNotLooping != null) {
            builder.setIsNotLooping(videoPlayerModel.isNotLooping);
        }
        if (videoPlayerModel.isFullScreenEmbed != null) {
            builder.setIsFullScreenEmbed(videoPlayerModel.isFullScreenEmbed);
        }
        if (videoPlayerModel.isShowOperationMenuFirstIn != null) {
            builder.setIsShowOperationMenuFirstIn(videoPlayerModel.isShowOperationMenuFirstIn);
        }
        if (videoPlayerModel.topOffsetY != null) {
            builder.setTopOffsetY(videoPlayerModel.topOffsetY);
        }
        if (videoPlayerModel.isOffsetStatusBarInFullScreenAndroid != null) {
            builder.setIsOffsetStatusBarInFullScreen(videoPlayerModel.isOffsetStatusBarInFullScreenAndroid);
        }
        if (videoPlayerModel.cacheType != null) {
            // Only the string 1 turns on caching; any other non-null value, such as 0 or 2,
            // selects the no-cache mode.
            builder.setCacheType("1".equals(videoPlayerModel.cacheType) ? CTVideoPlayerModel.CacheTypeEnum.ONLINE_CACHE : CTVideoPlayerModel.CacheTypeEnum.ONLINE_NO_CACHE);
        }
        if (videoPlayerModel.isHideMuteBtnInEmbed != null) {
            builder.setHideMuteBtnInEmbed(videoPlayerModel.isHideMuteBtnInEmbed);
        }

        if (videoPlayerModel.funcEntryStyle != null) {
            // The string 1 places the function entry on the left; any other non-null value centers
            // it.
            builder.setFuncEntryStyle("1".equals(videoPlayerModel.funcEntryStyle) ? CTVideoPlayerModel.FuncEntryStyleEnum.LEFT : CTVideoPlayerModel.FuncEntryStyleEnum.CENTER);
        }
        if (videoPlayerModel.scalingModeInEmbed != null) {
            // Scaling modes 0, 1 and 2 map to fit, fill and dynamic fill; other values leave the
            // builder default.
            if ("0".equals(videoPlayerModel.scalingModeInEmbed)) {
                builder.setScalingModeInEmbedEnum(CTVideoPlayerModel.ScalingModeInEmbedEnum.ASPECT_FIT);
            } else if ("1".equals(videoPlayerModel.scalingModeInEmbed)) {
                builder.setScalingModeInEmbedEnum(CTVideoPlayerModel.ScalingModeInEmbedEnum.ASPECT_FILL);
            } else if ("2".equals(videoPlayerModel.scalingModeInEmbed)) {
                builder.setScalingModeInEmbedEnum(CTVideoPlayerModel.ScalingModeInEmbedEnum.ASPECT_DYNAMIC_FILL);
            }
        }
        if (videoPlayerModel.isMute != null) {
            builder.setIsMute(videoPlayerModel.isMute);
        }
        if (videoPlayerModel.isLive != null) {
            builder.setIsLive(videoPlayerModel.isLive);
        }

        if (videoPlayerModel.videoLengthUBTExtra != null) {
            builder.setVideoLengthUBTExtra(videoPlayerModel.videoLengthUBTExtra);
        }
        if (videoPlayerModel.logExtra != null && videoPlayerModel.logExtra.size() > 0) {
            // Entries are copied into a new map of Object values before the builder gets it; an
            // empty map is skipped and leaves the builder default.
            Map<String, Object> logExtra = new HashMap<>();
            for (String key : videoPlayerModel.logExtra.keySet()) {
                logExtra.put(key, videoPlayerModel.logExtra.get(key));
            }
            builder.setLogExtra(logExtra);
        }
        if (videoPlayerModel.coverImageMode != null) {
            // The string 1 selects the completed-cover mode, and any other non-null value passes
            // null to the builder.
            builder.setCoverImageMode("1".equals(videoPlayerModel.coverImageMode) ? CTVideoPlayerModel.CoverImageModeEnum.SHOW_WHEN_COMPLETED_EMED_ONLY : null);
        }
        if (videoPlayerModel.autoHiddenTimeInterval != null) {
            builder.setAutoHiddenTimeInterval(videoPlayerModel.autoHiddenTimeInterval);
        }
        if (videoPlayerModel.noUnifiedMute != null) {
            builder.setNoUnifiedMute(videoPlayerModel.noUnifiedMute);
        }
        if (videoPlayerModel.isCustomMute != null) {
            builder.setIsCustomMute(videoPlayerModel.isCustomMute);
        }
        if (videoPlayerModel.isCustomMute != null) {
            builder.setIsCustomMute(videoPlayerModel.isCustomMute);
        }
        // The Integer is unboxed only after the null check; only the value 1 keeps the screen on,
        // and every other value leaves the builder default.
        if (videoPlayerModel.keepScreenOnType != null && videoPlayerModel.keepScreenOnType == 1) {
            builder.setKeepScreenOnType(CTVideoPlayerModel.KeepScreenOnType.KEEP_SCREEN_ON_ALWAYS);
        }
        if (videoPlayerModel.isHideSwitchScreenBtn != null) {
            builder.setIsHideSwitchScreenBtn(videoPlayerModel.isHideSwitchScreenBtn);
        }

        if (videoPlayerModel.isShowRateBtn != null) {
            builder.setShowRateBtn(videoPlayerModel.isShowRateBtn);
        }
        if (videoPlayerModel.isLongTapRate != null) {
            builder.setLongTapRate(videoPlayerModel.isLongTapRate);
        }
        if (videoPlayerModel.rateList != null) {
            builder.setRateList(videoPlayerModel.rateList);
        }

        // Each callback forwards a player event to JavaScript by casting the view context to
        // ThemedReactContext and dispatching through the UI manager's event dispatcher, tagged
        // with the view id so the event reaches this view's props.
        builder.setCtVideoPlayerEvent(new CTVideoPlayerEvent() {
            @Override
            public void onWindowModeChanged(String windowMode) {
                super.onWindowModeChanged(windowMode);
                // A null window mode or state is not forwarded, so JavaScript receives only
                // non-null values.
                if (windowMode != null) {
                    ((ThemedReactContext) ctVideoPlayer.getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new OnVideoPlayerWindowModeChangeEvent(ctVideoPlayer.getId(), windowMode));
                }
            }

            @Override
            public void onPlayerStateChanged(String state) {
                super.onPlayerStateChanged(state);
                if (state != null) {
                    ((ThemedReactContext) ctVideoPlayer.getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new OnVideoPlayerStateChangedEvent(ctVideoPlayer.getId(), state));
                }
            }

            @Override
            public void onFunctionButtonClick() {
                super.onFunctionButtonClick();
                ((ThemedReactContext) ctVideoPlayer.getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new OnVideoPlayerFuncButtonClickEvent(ctVideoPlayer.getId(), null));
            }

            @Override
            public void onVideoPlayerPlayOrPauseClick(boolean isPlay) {
                super.onVideoPlayerPlayOrPauseClick(isPlay);
                ((ThemedReactContext) ctVideoPlayer.getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new OnVideoPlayerPlayOrPauseEvent(ctVideoPlayer.getId(), isPlay));
            }

            @Override
            public void onProgressChanged(long currentPosition, long durationPosition) {
                // Positions arrive in milliseconds and are sent to JavaScript as seconds, so 1500
                // becomes 1.5.
                super.onProgressChanged(currentPosition, durationPosition);
                ((ThemedReactContext) ctVideoPlayer.getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new OnVideoPlayerProgressEvent(ctVideoPlayer.getId(), currentPosition / 1000.0, durationPosition / 1000.0));
            }
        });
        // The mute listener is set on the player itself, not through the builder, so it is in
        // place before the new parameters are applied below.
        ctVideoPlayer.setCTVideoPlayerMuteClickEvent(new CTVideoPlayerMuteClickEvent() {
            @Override
            public void onChanged(boolean isMute) {
                super.onChanged(isMute);
                ((ThemedReactContext) ctVideoPlayer.getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new OnVideoPlayerMuteButtonClickEvent(ctVideoPlayer.getId(), isMute));
            }
        });
        //预下载视频缓存，成功后回调
        if (videoPlayerModel.videoUrl != null) {
            // Each prop update with a URL queues a cache download of the trimmed URL; only success
            // is reported to JavaScript with a value of true, and failures send nothing.
            CTVideoCacheDownloadManager.getInstance().enqueue(new CTVideoCacheDownloadConfig(videoPlayerModel.videoUrl.trim()), new CTVideoCacheDownloadManager.OnVideoCacheDownloadCallback() {
                @Override
                public void onSuccess(String s) {
                    ((ThemedReactContext) ctVideoPlayer.getContext()).getCatalystInstance().getNativeModule(UIManagerModule.class).getEventDispatcher().dispatchEvent(new OnVideoPlayerCacheResultCallback(ctVideoPlayer.getId(), true));
                }

                @Override
                public void onError() {
                }
            });
        }
        // Parameters are applied last, after every listener is set up, so callbacks fired while
        // applying them already reach JavaScript.
        ctVideoPlayer.setPlayerParams(true, builder.build());
    }
}
