/*
 * Captures screenshots for React Native under the name "ScreenShot", either of one component
 * picked by its React tag or of the whole activity window. Both capture paths run on the UI
 * thread: captureComponentShot resolves the tag to a native view via resoleNodeParentView and
 * draws it into a fresh bitmap in realCaptureCompentShot, while captureScreenShot builds the
 * window's drawing cache and either crops off the status bar or overlays a React host dialog. Each
 * finished bitmap goes to saveBitmapAndCallbackResult, which encodes it on a background thread,
 * answers the JavaScript callback with the image data and path, and then recycles the bitmap. Most
 * failures are reported through the same callback using CRNPluginManager's failed map.
 */
package ctrip.android.reactnative.modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeScreenShotSpec;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.scroll.ReactScrollView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.R;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.utils.CRNContainerUtil;
import ctrip.android.reactnative.utils.ScreenShotUtils;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * 截屏相关
 */
@ReactModule(name = NativeScreenShotModule.NAME)
public class NativeScreenShotModule extends NativeScreenShotSpec {

  /**
   * Static hook read by PatchProxy.proxy; the anonymous Runnables below declare their own field of
   * the same name.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  public static final String NAME = "ScreenShot";

  public NativeScreenShotModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  /**
   * Finds the nearest view that exists natively for a React tag, climbing the shadow tree when the
   * tag itself has none. For example, if tag 12 is a shadow node with no native view and its
   * parent tag 9 has one, the call for 12 recurses with 9 and returns that view. Recursion ends at
   * a tag with a native view, at a node with no parent, or at any Throwable from the shadow
   * lookup; the last two return null.
   */
  private View resoleNodeParentView(
    UIImplementation uiImplementation,
    NativeViewHierarchyManager mNativeViewHierarchyManager,
    int reactTagId
  ) {
    Object[] args = {uiImplementation, mNativeViewHierarchyManager, Integer.valueOf(reactTagId)};
    PatchProxyResult proxyResult = PatchProxy.proxy(
      args,
      this,
      changeQuickRedirect,
      false,
      26113,
      new Class[] {
        UIImplementation.class,
        NativeViewHierarchyManager.class,
        Integer.TYPE,
      }
    );
    if (proxyResult.isSupported) {
      return (View) proxyResult.result;
    }
    View resolvedView = mNativeViewHierarchyManager.resolveView(reactTagId);
    if (resolvedView != null) {
      return resolvedView;
    }
    try {
      ReactShadowNode shadowNode = uiImplementation.resolveShadowNode(reactTagId);
      if (shadowNode != null && shadowNode.getParent() != null) {
        return resoleNodeParentView(
          uiImplementation,
          mNativeViewHierarchyManager,
          shadowNode.getParent().getReactTag()
        );
      }
    } catch (Throwable e) {}
    return null;
  }

  /**
   * Draws targetView into a bitmap sized to its width and the summed height of its direct
   * children, or its own height when it is not a ViewGroup, then hands the bitmap to
   * saveBitmapAndCallbackResult. Returns false after calling back a failure when the view is null
   * or no bitmap could be made; true means the callback will be answered later from the background
   * thread.
   */
  private boolean realCaptureCompentShot(
    View targetView,
    String functionName,
    Callback callback,
    boolean saveToMedia
  ) {
    Object[] args = {
      targetView,
      functionName,
      callback,
      Byte.valueOf(saveToMedia ? (byte) 1 : (byte) 0),
    };
    PatchProxyResult proxyResult = PatchProxy.proxy(
      args,
      this,
      changeQuickRedirect,
      false,
      26114,
      new Class[] { View.class, String.class, Callback.class, Boolean.TYPE }
    );
    if (proxyResult.isSupported) {
      return (Boolean) proxyResult.result;
    }
    if (targetView == null) {
      CRNPluginManager.gotoCallback(
        callback,
        CRNPluginManager.buildFailedMap(
          functionName,
          "capture failed(-2), target view is NULL"
        )
      );
      return false;
    }
    Bitmap createBitmap = null;
    int bitmapHeight = 0;
    String overFlow = null;
    boolean isScrollView = targetView instanceof ReactScrollView;
    // A scroll view's overflow is switched to "visible" so content outside its visible bounds is
    // drawn; the previous value is kept in overFlow and restored after drawing.
    if (isScrollView) {
      ReactScrollView reactScrollView = (ReactScrollView) targetView;
      overFlow = reactScrollView.getOverflow();
      reactScrollView.setOverflow("visible");
      ViewGroup viewGroup = (ViewGroup) targetView;
      // A scroll view with one content child 3000 px tall and a width of 1080 gives a 1080 x 3000
      // bitmap, larger than what is on screen.
      for (int i = 0; i < viewGroup.getChildCount(); i++) {
        bitmapHeight += viewGroup.getChildAt(i).getHeight();
      }
      // Allocation can throw, for instance with a zero width or when memory runs out; the
      // Throwable is only printed and createBitmap stays null, which the check below reports.
      try {
        createBitmap =
          Bitmap.createBitmap(
            targetView.getWidth(),
            bitmapHeight,
            Bitmap.Config.ARGB_8888
          );
      } catch (Throwable t) {
        t.printStackTrace();
      }
    } else {
      // A plain ViewGroup uses the same child-height sum, e.g. children 200, 300 and 0 px tall
      // give 500; a leaf view uses its own height.
      if (targetView instanceof ViewGroup) {
        ViewGroup viewGroup2 = (ViewGroup) targetView;
        for (int i = 0; i < viewGroup2.getChildCount(); i++) {
          bitmapHeight += viewGroup2.getChildAt(i).getHeight();
        }
      } else {
        bitmapHeight = targetView.getHeight();
      }
      try {
        createBitmap =
          Bitmap.createBitmap(
            targetView.getWidth(),
            bitmapHeight,
            Bitmap.Config.ARGB_8888
          );
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }
    // A zero height and a failed allocation both end here with the same failure message.
    if (bitmapHeight <= 0 || createBitmap == null) {
      CRNPluginManager.gotoCallback(
        callback,
        CRNPluginManager.buildFailedMap(
          functionName,
          "capture failed(-3), bitmap height is 0"
        )
      );
      return false;
    }
    // Drawing happens on the UI thread; only the encoding moves to a background thread.
    Canvas canvas = new Canvas(createBitmap);
    targetView.draw(canvas);
    if (isScrollView) {
      ((ReactScrollView) targetView).setOverflow(overFlow);
    }
    // Ownership of the bitmap passes to saveBitmapAndCallbackResult, which recycles it.
    saveBitmapAndCallbackResult(createBitmap, functionName, callback, saveToMedia);
    return true;
  }

  /**
   * Takes the React tag as a double from JavaScript; it is truncated to int for the view lookup.
   */
  @Override
  public void captureComponentShot(final double tag, final Callback callback) {
    if (
      PatchProxy.proxy(
        new Object[] { Double.valueOf(tag), callback },
        this,
        changeQuickRedirect,
        false,
        26112,
        new Class[] { Double.TYPE, Callback.class }
      )
        .isSupported
    ) {
      return;
    }
    UiThreadUtil.runOnUiThread(
      new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        @SuppressLint({ "VisibleForTests" })
        public void run() {
          if (
            PatchProxy
              .proxy(
                new Object[0],
                this,
                changeQuickRedirect,
                false,
                26122,
                new Class[0]
              )
              .isSupported
          ) {
            return;
          }
          // The React instance is looked up through the current activity; without one, or without
          // a live React context, the callback gets "context error".
          ReactInstanceManager reactInstanceManager = CRNContainerUtil.getReactInstanceManager(
            (Activity) getCurrentActivity()
          );
          if (
            reactInstanceManager == null ||
            reactInstanceManager.getCurrentReactContext() == null
          ) {
            CRNPluginManager.gotoCallback(
              callback,
              CRNPluginManager.buildFailedMap(-1, "context error")
            );
            return;
          }
          UIManagerModule uIManagerModule = reactInstanceManager
            .getCurrentReactContext()
            .getNativeModule(UIManagerModule.class);
          // The native hierarchy manager is reached through the UI implementation's operation
          // queue, and both must be non-null before the tag can be resolved.
          if (
            uIManagerModule.getUIImplementation().getUIViewOperationQueue() !=
              null &&
            uIManagerModule
              .getUIImplementation()
              .getUIViewOperationQueue()
              .getNativeViewHierarchyManager() !=
              null
          ) {
            NativeViewHierarchyManager nativeViewHierarchyManager =
              uIManagerModule
                .getUIImplementation()
                .getUIViewOperationQueue()
                .getNativeViewHierarchyManager();
            View resoleNodeParentView = resoleNodeParentView(
              uIManagerModule.getUIImplementation(),
              nativeViewHierarchyManager,
              (int) tag
            );
            if (resoleNodeParentView == null) {
              CRNPluginManager.gotoCallback(
                callback,
                CRNPluginManager.buildFailedMap(-1, "view is null")
              );
            } else {
              // On failure the callback has already been sent inside realCaptureCompentShot.
              realCaptureCompentShot(
                resoleNodeParentView,
                "captureComponentShot",
                callback,
                false
              );
            }
          }
        }
      }
    );
  }

  /**
   * Answers the callback with failure code -1 and captures nothing.
   */
  @Override
  public void captureLongScroolView(Callback callback) {
    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "This method is not implemented."));
  }

  /**
   * Captures the current activity window through its decor view's drawing cache, optionally with a
   * React host dialog painted on top.
   */
  @Override
  public void captureScreenShot(final Callback callback) {
    if (
      PatchProxy.proxy(
        new Object[] { callback },
        this,
        changeQuickRedirect,
        false,
        26111,
        new Class[] { Callback.class }
      )
        .isSupported
    ) {
      return;
    }
    UiThreadUtil.runOnUiThread(
      new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // java.lang.Runnable
        public void run() {
          if (
            PatchProxy
              .proxy(
                new Object[0],
                this,
                changeQuickRedirect,
                false,
                26121,
                new Class[0]
              )
              .isSupported
          ) {
            return;
          }
          Activity currentActivity = getCurrentActivity();
          // A missing activity or window is reported before any drawing-cache work starts.
          if (currentActivity == null || currentActivity.getWindow() == null) {
            CRNPluginManager.gotoCallback(
              callback,
              CRNPluginManager.buildFailedMap(
                -1,
                "capture failed(-1), Activity is NULL"
              )
            );
            return;
          }
          View decorView = currentActivity.getWindow().getDecorView();
          if (decorView == null) {
            CRNPluginManager.gotoCallback(
              callback,
              CRNPluginManager.buildFailedMap(
                -1,
                "capture failed(-2), target view is NULL"
              )
            );
            return;
          }
          // The cache must be enabled and built before getDrawingCache returns a bitmap; it is
          // destroyed on both the success and the failure path below.
          decorView.setDrawingCacheEnabled(true);
          decorView.buildDrawingCache();
          View decorView2 = null;
          Bitmap dialogDrawingCache = null;
          // A React host dialog on top of the activity is drawn onto the capture as well
          if (
            currentActivity.getWindow().getDecorView().getTag(
              R.id.react_host_dialog_id
            ) !=
            null
          ) {
            // The Dialog stored under R.id.react_host_dialog_id on the activity's decor view
            // supplies a second window whose cache is captured too.
            decorView2 =
              ((Dialog) currentActivity
                  .getWindow()
                  .getDecorView()
                  .getTag(R.id.react_host_dialog_id))
                .getWindow()
                .getDecorView();
            decorView2.setDrawingCacheEnabled(true);
            decorView2.buildDrawingCache();
            dialogDrawingCache = decorView2.getDrawingCache();
          }
          Bitmap drawingCache2 = decorView.getDrawingCache();
          int statusBarHeight = DeviceUtil.getStatusBarHeight(currentActivity);
          Bitmap decorDrawingCache = drawingCache2;
          try {
            // Without a dialog the top statusBarHeight rows are cut off, so a 1080 x 2400 cache
            // with an 80 px status bar becomes a 1080 x 2320 bitmap taken from row 80 down. With a
            // dialog nothing is cropped; the dialog's cache is painted onto the activity's cache
            // instead.
            if (dialogDrawingCache == null) {
              drawingCache2 =
                Bitmap.createBitmap(
                  drawingCache2,
                  0,
                  statusBarHeight,
                  drawingCache2.getWidth(),
                  drawingCache2.getHeight() - statusBarHeight
                );
            } else {
              int[] decorLocation = new int[2];
              decorView.getLocationOnScreen(decorLocation);
              int[] dialogLocation = new int[2];
              decorView2.getLocationOnScreen(dialogLocation);
              // The dialog is placed at the difference between the two windows' screen positions,
              // e.g. a dialog at (0, 1200) over a decor view at (0, 0) is drawn 1200 rows down.
              // This draws into the decor cache itself, so the identity check below makes a copy
              // of it.
              new Canvas(drawingCache2)
                .drawBitmap(
                  dialogDrawingCache,
                  dialogLocation[0] - decorLocation[0],
                  dialogLocation[1] - decorLocation[1],
                  new Paint()
                );
            }
            // The drawing cache is recycled by destroyDrawingCache, so hand off a copy of it.
            if (drawingCache2 == decorDrawingCache) {
              drawingCache2 = drawingCache2.copy(Bitmap.Config.ARGB_8888, false);
            }
          } catch (Throwable e) {
            CRNPluginManager.gotoCallback(
              callback,
              CRNPluginManager.buildFailedMap(-2, "capture failed(-2), " + e.toString())
            );
            decorView.destroyDrawingCache();
            return;
          }
          decorView.destroyDrawingCache();
          saveBitmapAndCallbackResult(
            drawingCache2,
            "captureScreenShot",
            callback,
            false
          );
        }
      }
    );
  }

  /**
   * Encodes the bitmap on a background thread via ScreenShotUtils and answers the callback with
   * imageData and imagePath. Callers hand the bitmap over and must not use it afterwards, because
   * it is recycled here once the callback has been sent, whether encoding succeeded or not.
   */
  private void saveBitmapAndCallbackResult(
    final Bitmap bitmap,
    final String functionName,
    final Callback callback,
    final boolean saveToMedia
  ) {
    Object[] args = {
      bitmap,
      functionName,
      callback,
      Byte.valueOf(saveToMedia ? (byte) 1 : (byte) 0),
    };
    if (
      PatchProxy.proxy(
        args,
        this,
        changeQuickRedirect,
        false,
        26115,
        new Class[] { Bitmap.class, String.class, Callback.class, Boolean.TYPE }
      )
        .isSupported
    ) {
      return;
    }
    ThreadUtils.runOnBackgroundThread(
      new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
          if (
            PatchProxy
              .proxy(
                new Object[0],
                this,
                changeQuickRedirect,
                false,
                26123,
                new Class[0]
              )
              .isSupported
          ) {
            return;
          }
          ScreenShotUtils.ScreenShotData screenShotData = null;
          try {
            screenShotData =
              ScreenShotUtils.decodeBitmap2Base64Data(bitmap, saveToMedia);
          } catch (Throwable e) {
            e.printStackTrace();
          }
          // Both the Base64 data and the file path must be non-empty; a null result caused by a
          // thrown exception also lands here and is reported as failure -4.
          if (
            screenShotData == null ||
            TextUtils.isEmpty(screenShotData.bitmapBase64) ||
            TextUtils.isEmpty(screenShotData.imageFilePath)
          ) {
            CRNPluginManager.gotoCallback(
              callback,
              CRNPluginManager.buildFailedMap(
                functionName,
                "capture failed(-4), callback data error"
              )
            );
          } else {
            WritableNativeMap writableNativeMap = new WritableNativeMap();
            writableNativeMap.putString(
              "imageData",
              screenShotData.bitmapBase64
            );
            writableNativeMap.putString(
              "imagePath",
              screenShotData.imageFilePath
            );
            // On success the callback gets the success map first and the image map as a second
            // argument.
            CRNPluginManager.gotoCallback(
              callback,
              CRNPluginManager.buildSuccessMap(),
              writableNativeMap
            );
          }
          // Recycling waits until the callback has been answered, since the encoded data no longer
          // needs the pixels; a Throwable here is only printed.
          try {
            if (!bitmap.isRecycled()) {
              bitmap.recycle();
            }
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }
      }
    );
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }
}
