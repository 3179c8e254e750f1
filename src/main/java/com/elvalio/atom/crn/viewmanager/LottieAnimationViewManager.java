/*
 * Backs the React Native Lottie component. Each view gets one LottieViewConfig, created lazily the
 * first time a prop arrives. Prop setters only record values in that config, and
 * onAfterUpdateTransaction applies them once per update batch. Commands act on the view directly.
 * A listener added at creation sends onAnimationFinish with an isCancelled flag whenever a run
 * ends.
 */
package com.elvalio.atom.crn.viewmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;
import java.util.WeakHashMap;

import animation.LottieViewConfig;

/**
 * The "LottieAnimationView" component (the props and commands of lottie-react-native): the props
 * of a view are gathered in a LottieViewConfig and applied together after each update; play, reset,
 * pause and resume come as commands, and the end of a run is sent as onAnimationFinish.
 */
public class LottieAnimationViewManager extends SimpleViewManager<LottieAnimationView> {

    private static final String NAME = "LottieAnimationView";
    private static final String ON_ANIMATION_FINISH = "onAnimationFinish";

    /**
     * Keyed weakly by view, so a config is dropped once its view is collected; there is at most
     * one config per view.
     */
    private final Map<LottieAnimationView, LottieViewConfig> configs = new WeakHashMap<>();

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected LottieAnimationView createViewInstance(ThemedReactContext context) {
        final LottieAnimationView view = new LottieAnimationView(context);
        // Default scale type; a resizeMode prop overrides it through the config.
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.addAnimatorListener(new AnimatorListenerAdapter() {
            // Set true by a cancel and reset on each start, so isCancelled describes only the run
            // that just ended.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                WritableMap event = Arguments.createMap();
                event.putBoolean("isCancelled", cancelled);
                // The event is sent only when the view's context is a ReactContext; otherwise the
                // end of the run is not reported.
                if (view.getContext() instanceof ReactContext) {
                    ((ReactContext) view.getContext()).getJSModule(RCTEventEmitter.class)
                            .receiveEvent(view.getId(), ON_ANIMATION_FINISH, event);
                }
            }
        });
        return view;
    }

    /**
     * Creates and stores the config on first use, so later props for the same view land in the
     * same object.
     */
    private LottieViewConfig config(LottieAnimationView view) {
        LottieViewConfig config = configs.get(view);
        if (config == null) {
            config = new LottieViewConfig(view);
            configs.put(view, config);
        }
        return config;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Registers onAnimationFinish as a direct event whose JS prop has the same name.
        return MapBuilder.<String, Object>of(ON_ANIMATION_FINISH, MapBuilder.of("registrationName", ON_ANIMATION_FINISH));
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        // Maps command names to numeric ids; receiveCommand accepts both forms as strings, e.g.
        // "1" or "play".
        return MapBuilder.of("play", 1, "reset", 2, "pause", 3, "resume", 4);
    }

    @Override
    public void receiveCommand(LottieAnimationView view, String commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case "1":
            case "play":
                // A missing argument becomes -1, which skips the range setup and plays whatever
                // range is already set.
                int start = args != null && args.size() > 0 ? args.getInt(0) : -1;
                int end = args != null && args.size() > 1 ? args.getInt(1) : -1;
                if (start >= 0 && end >= 0) {
                    // Example: play(60, 10) sets frames 10..60 and makes the speed negative, so
                    // the run goes backward from 60 toward 10; play(10, 60) makes the speed
                    // positive again.
                    if (start > end) {
                        view.setMinAndMaxFrame(end, start);
                        if (view.getSpeed() > 0) {
                            view.reverseAnimationSpeed();
                        }
                    } else {
                        view.setMinAndMaxFrame(start, end);
                        if (view.getSpeed() < 0) {
                            view.reverseAnimationSpeed();
                        }
                    }
                }
                // Progress is reset before every play, so play always restarts instead of
                // continuing from a pause.
                view.setProgress(0f);
                view.playAnimation();
                break;
            case "2":
            case "reset":
                // Cancels first so the reset to progress 0 is not overwritten by a running
                // animation.
                view.cancelAnimation();
                view.setProgress(0f);
                break;
            case "3":
            case "pause":
                view.pauseAnimation();
                break;
            case "4":
            case "resume":
                view.resumeAnimation();
                break;
            default:
                break;
        }
    }

    @ReactProp(name = "sourceName")
    public void setSourceName(LottieAnimationView view, String name) {
        // A name without a dot gets ".json": "hero" becomes "hero.json", while "hero.lottie" is
        // passed on unchanged.
        if (name != null && !name.contains(".")) {
            name = name + ".json";
        }
        config(view).setAnimation(name);
    }

    @ReactProp(name = "sourceJson")
    public void setSourceJson(LottieAnimationView view, String json) {
        config(view).setJson(json);
    }

    @ReactProp(name = "resizeMode")
    public void setResizeMode(LottieAnimationView view, String resizeMode) {
        // Unrecognised values, including null, leave the scale type already in the config
        // untouched.
        ImageView.ScaleType scaleType = null;
        if ("cover".equals(resizeMode)) {
            scaleType = ImageView.ScaleType.CENTER_CROP;
        } else if ("contain".equals(resizeMode)) {
            scaleType = ImageView.ScaleType.CENTER_INSIDE;
        } else if ("center".equals(resizeMode)) {
            scaleType = ImageView.ScaleType.CENTER;
        }
        if (scaleType != null) {
            config(view).setScaleType(scaleType);
        }
    }

    @ReactProp(name = "renderMode")
    public void setRenderMode(LottieAnimationView view, String renderMode) {
        // Only these three exact uppercase strings are accepted; anything else keeps the previous
        // render mode.
        if ("HARDWARE".equals(renderMode)) {
            config(view).setRenderMode(RenderMode.HARDWARE);
        } else if ("SOFTWARE".equals(renderMode)) {
            config(view).setRenderMode(RenderMode.SOFTWARE);
        } else if ("AUTOMATIC".equals(renderMode)) {
            config(view).setRenderMode(RenderMode.AUTOMATIC);
        }
    }

    @ReactProp(name = "progress")
    public void setProgress(LottieAnimationView view, float progress) {
        config(view).setProgress(progress);
    }

    @ReactProp(name = "speed")
    public void setSpeed(LottieAnimationView view, double speed) {
        // The bridge delivers a double, which is narrowed to float for Lottie.
        config(view).setSpeed((float) speed);
    }

    @ReactProp(name = "loop")
    public void setLoop(LottieAnimationView view, boolean loop) {
        config(view).setRepeat(loop);
    }

    @ReactProp(name = "imageAssetsFolder")
    public void setImageAssetsFolder(LottieAnimationView view, String folder) {
        config(view).setImageAssetsFolder(folder);
    }

    @ReactProp(name = "enableMergePathsAndroidForKitKatAndAbove")
    public void setEnableMergePaths(LottieAnimationView view, boolean enable) {
        config(view).setMergePaths(enable);
    }

    @ReactProp(name = "colorFilters")
    public void setColorFilters(LottieAnimationView view, ReadableArray colorFilters) {
        config(view).setColorFilters(colorFilters);
    }

    @Override
    protected void onAfterUpdateTransaction(LottieAnimationView view) {
        super.onAfterUpdateTransaction(view);
        // Applying here, after every prop of the batch is recorded, lets values that arrive
        // together, such as a new source and a progress, take effect together.
        config(view).apply();
    }
}
