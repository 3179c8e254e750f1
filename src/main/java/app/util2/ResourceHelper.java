/*
 * Looks up colors, dimensions and strings from Android resources. When no context is given it uses
 * the top live activity, or else the application context. When lookup fails it returns 0, "" or an
 * empty array, and records the failure as a ResourceError event. It also deletes cached video
 * files and keeps a replaceable map of named colors.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import app.face3.ActivityStack2;
import app.calbevo.AppHolder;

import com.dtf.face.log.RecordService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourceHelper {
  /**
   * Stored by reference through setColorCache, so later changes the caller makes to that map show
   * up here.
   */
  private static Map<String, Integer> colorCache = new HashMap<String, Integer>();
  public static int initialStep = 1;
  public static int currentStep;

  /**
   * The cache video is deleted when keeping video is off or when step equals initialStep. The
   * deletion event is logged only when step also equals currentStep, with keeping off and
   * recording on. The directory clean and the two files-dir deletions run on every call that has a
   * context.
   */
  public static void deleteVideoFiles(int step) {
    Context context = resolveContext();
    if (context == null) {
      return;
    }
    ArrayList<String> nameFilterList = new ArrayList<>();
    nameFilterList.add("toyger_verify_video.mp4");

    if (!AppHolder.getInstance().shouldKeepVideo() || initialStep == step) {
      File videoFile = new File(context.getCacheDir() + "/Phontinus",
              "toyger_verify_video.mp4");
      // Stays notPresent when no file existed; otherwise it becomes success or fail, depending on
      // delete().
      String caseName = "notPresent";
      if (videoFile.exists()) {
        if (videoFile.delete()) {
          caseName = "success";
        } else {
          caseName = "fail";
        }
      }

      if ((currentStep == step && !AppHolder.getInstance().shouldKeepVideo() && AppHolder.getInstance().shouldRecordVideoDeletion())) {
        RecordService.getInstance().recordEvent(2, "deleteVideoFile", "state", caseName);
      }
    }

    FileUtils2.cleanDirectory(new File(context.getCacheDir(), "Phontinus"), nameFilterList);

    FileUtils2.deleteFile(context.getFilesDir().getAbsolutePath() + File.separator + "toyger_verify_video.zip");

    FileUtils2.deleteFile(context.getFilesDir().getAbsolutePath() + File.separator + "toyger_verify_video.mp4");

  }

  public static int getColorResource(Context context, int id) {
    if (context == null) {
      context = resolveContext();
    }
    if (context == null) {
      // 0 is returned both for a missing context and for a failed lookup, and it equals a fully
      // transparent color.
      return 0;
    }
    try {
      return context.getResources().getColor(id);
    } catch (Throwable e) {
      RecordService.getInstance().recordEvent(4, "ResourceError",
              "exception", RecordService.getStackTraceString(e));
    }
    return 0;
  }

  private static Context resolveContext() {
    Activity activity = ActivityStack2.getInstance().getTopActivity();
    // A finishing or destroyed activity is passed over for the application context, which may
    // itself be null.
    if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
      return AppHolder.getInstance().getContext();
    }
    return activity;
  }

  public static float getDimensionResource(Context context, int id) {
    if (context == null) {
      context = resolveContext();
    }
    if (context == null) {
      return 0;
    }
    try {
      return context.getResources().getDimension(id);
    } catch (Throwable e) {
      RecordService.getInstance().recordEvent(4, "ResourceError",
              "exception", RecordService.getStackTraceString(e));
    }
    return 0;
  }

  public static int parseColorOrResource(Context context, String colorId, int resourceId) {
    if (!TextUtils.isEmpty(colorId)) {
      try {
        // A string such as "#FF0000" parses to opaque red; a malformed one throws, is logged, and
        // the resource color is used instead.
        return Color.parseColor(colorId);
      } catch (Throwable e) {
        RecordService.getInstance().recordEvent(4, "ResourceError",
                "exception", RecordService.getStackTraceString(e));
      }
    }
    return getColorResource(context, resourceId);
  }


  public static int getCachedColor(String key) {
    if (colorCache != null && colorCache.containsKey(key)) {
      return colorCache.get(key);
    } else {
      // -1 is also the int of opaque white, #FFFFFFFF, so a cached white cannot be told apart from
      // a missing key.
      return -1;
    }
  }

  public static String getStringResource(Context context, int id) {
    if (context == null) {
      context = resolveContext();
    }
    if (context == null) {
      return "";
    }
    try {
      return context.getResources().getString(id);
    } catch (Throwable e) {
      RecordService.getInstance().recordEvent(4, "ResourceError",
              "exception", RecordService.getStackTraceString(e));
    }
    return "";
  }

  public static String[] getStringArrayResource(Context context, int id) {
    if (context == null) {
      context = resolveContext();
    }
    if (context == null) {
      return new String[0];
    }
    try {
      return context.getResources().getStringArray(id);
    } catch (Throwable e) {
      RecordService.getInstance().recordEvent(4, "ResourceError",
              "exception", RecordService.getStackTraceString(e));
    }
    return new String[0];
  }

  public static boolean isHexColor(String color) {
    if (TextUtils.isEmpty(color)) {
      return false;
    }
    // Accepts #RRGGBB or #AARRGGBB only: "#1A2B3C" matches, while "#FFF" or a name such as "red"
    // does not.
    String regex = "^#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})$";
    Matcher matcher = Pattern.compile(regex).matcher(color);
    return matcher.matches();
  }

  public static void setColorCache(Map<String, Integer> mapping) {
    colorCache = mapping;
  }
}
