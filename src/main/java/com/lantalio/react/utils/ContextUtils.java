/*
 * Returns the device's scaled touch slop for the context held by QGlobalEnv, falling back to
 * DEFAULT_TOUCH_SLOP when that lookup fails.
 */
package com.lantalio.react.utils;

import android.view.ViewConfiguration;

import com.lantalio.react.env.QGlobalEnv;
import com.cyvabex.core.log.Timber;

public class ContextUtils {
  private static final int DEFAULT_TOUCH_SLOP = 24;

  public static int getTouchSlop() {
    int touchSlop = DEFAULT_TOUCH_SLOP;
    // Any Throwable is logged and leaves the default of 24 in place.
    try {
      ViewConfiguration configuration = ViewConfiguration.get(
          QGlobalEnv.getInstance().getContext());
      touchSlop = configuration.getScaledTouchSlop();
    } catch (Throwable e) {
      Timber.e(e, "获取touchSlop错误");
    }
    return touchSlop;
  }
}
