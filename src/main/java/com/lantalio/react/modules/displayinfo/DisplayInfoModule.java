/*
 * Exposes display measurements to React Native under the module name QRCTDisplayInfo. They are
 * read once as constants through getConstants and on demand through getDisplayInfo. Each value
 * comes from a private helper that catches its own failure and returns a fallback, so neither
 * entry point throws. The fit-system-window height reuses the status bar helper and is zero unless
 * the runtime's QRNInfo extension reports that the app fits system windows.
 */
package com.lantalio.react.modules.displayinfo;

import android.content.Context;
import android.os.Build;
import android.view.ViewConfiguration;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.lantalio.react.base.QRNInfo;
import com.cyvabex.core.log.Timber;
import app.display.DisplayUtil;

import java.util.Map;

import javax.annotation.Nullable;

public class DisplayInfoModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "QRCTDisplayInfo";
    private static final String KEY_TOUCH_SLOP = "touchSlop";
    private static final String KEY_STATUSBAR_HEIGHT = "statusBarHeight";
    private static final String KEY_FIT_SYSTEM_WINDOW_HEIGHT = "fitSystemWindowHeight";
    /**
     * Returned by getTouchSlop when ViewConfiguration cannot be read.
     */
    private static final int DEFAULT_TOUCH_SLOP = 24;

    public DisplayInfoModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // All three helpers run on each call, and the status bar height is computed twice because
        // getFitSystemWindowHeight calls the same helper.
        return MapBuilder.<String, Object>of(
                KEY_TOUCH_SLOP, getTouchSlop(getReactApplicationContext()),
                KEY_STATUSBAR_HEIGHT, getDisplayStatusBarHeight(getReactApplicationContext()),
                KEY_FIT_SYSTEM_WINDOW_HEIGHT, getFitSystemWindowHeight());
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /*
     * 以JSON字符串形式返回touchSlop和状态栏高度
     */
    @ReactMethod
    public void getDisplayInfo(Callback callback) {
        // Unlike the constants, the callback gets only touchSlop and statusBarHeight, and it gets
        // them as one JSON string rather than as a map.
        int statusBarHeight = getDisplayStatusBarHeight(getReactApplicationContext());
        int touchSlop = getTouchSlop(getReactApplicationContext());
        JSONObject map = new JSONObject();
        map.put(KEY_TOUCH_SLOP, touchSlop);
        map.put(KEY_STATUSBAR_HEIGHT, statusBarHeight);
        callback.invoke(map.toJSONString());
    }


    /**
     * 获取状态栏高度
     */
    private int getDisplayStatusBarHeight(Context context) {
        // The int cast truncates the dp value, so 75 px at density 2.75 gives 27.27, returned as
        // 27. Any exception is logged and yields 0.
        try {
            //这里除以了density,让原生返回给rn的dp而不是px
            return (int) PixelUtil.toDIPFromPixel(DisplayUtil.getStatusBarHeightPx(context));
        } catch (Exception e) {
            Timber.tag("YRN").e(e, "获取StatusHeight出错");
            return 0;
        }
    }

    private int getTouchSlop(Context context) {
        try {
            return ViewConfiguration.get(context).getScaledTouchSlop();
        } catch (Throwable throwable) {
            Timber.tag("YRN").e(throwable, "获取touchSlop错误，使用默认24");
            return DEFAULT_TOUCH_SLOP;
        }
    }

    private int getFitSystemWindowHeight() {
        int result = 0;
        // Below KitKat the result stays 0 whatever the flag says.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean isFitSystemWindow = getReactApplicationContext().getYCore().getExt(QRNInfo.class).isFitSystemWindow();
            if (isFitSystemWindow) {
                result = getDisplayStatusBarHeight(getReactApplicationContext());
            }
        }
        return result;
    }
}
