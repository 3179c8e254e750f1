/*
 * A base fragment for an H5 web page that adds developer tooling and filters dialog button events.
 * addDebugTool reads the log flags, reveals an in-page console fed by events from
 * CtripEventCenter, and calls initH5DebugView to make a draggable setting button whose tap opens a
 * menu. Menu entries reach showPageInfoDialog, showPageUrl, deleteDebugMarkFile, a page reload or
 * finishing the activity. contentV, currentActivity, mWebView and loadURL are never assigned here
 * beyond their defaults, so they must be set before these paths run. mHandler, bound to the main
 * looper, carries JavaScript results to the UI thread, and onDestroy drops it and removes the
 * console registration.
 */
package ctrip.android.view.h5v2.view;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.view.h5.R;
import ctrip.android.view.h5v2.HybridConfigV2;
import ctrip.android.view.h5v2.debug.H5ConsoleUtils;
import ctrip.android.view.h5v2.plugin.interfaces.JavaScriptExecuteResultListener;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEventBase;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As in CommonDialog, the leading PatchProxy check in each method lets a registered patch take
 * over the call and return its own result; the rest of each body is the default behaviour.
 */
public class H5BaseFragment extends Fragment implements CtripHandleDialogFragmentEventBase {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only by addDebugTool when xlg logging is on; otherwise it stays null, and getConsoleText
     * returns whatever it holds.
     */
    TextView consoleText;
    protected View contentV;
    /**
     * Starts empty, so showPageInfoDialog does nothing until a URL is assigned; showPageUrl shows
     * and copies the value as it is.
     */
    protected String loadURL = "";
    /**
     * Bound to the main looper in the constructor and cleared in onDestroy; showPageInfoDialog
     * posts the JavaScript result through it.
     */
    Handler mHandler;
    TextView mSetBtn;
    private static final String FORCE_UPDATE_TAG = "FORCE_UPDATE_TAG";
    private static final String H5UtilPlugin_go_weixin = "H5UtilPlugin_go_weixin";
    protected Activity currentActivity;
    /**
     * Receives the button events that pass the tag filters in onNegtiveBtnClick and
     * onPositiveBtnClick; when it is null those events are dropped.
     */
    protected CtripHandleDialogFragmentEventBase mDialogFragmentEventHandler;
    private static final String PDF_error_go_systembrowse = "PDF_error_go_systembrowse";
    /**
     * Null until assigned; the reload menu item checks for null, and showPageInfoDialog needs it
     * for URLs starting with http.
     */
    public H5WebView mWebView = null;

    /**
     * Creates the handler on the main looper, so runnables posted from any thread run on the UI
     * thread.
     */
    H5BaseFragment() {
        this.mHandler = null;
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Acts only when external storage is mounted, and removes the file d.x from FileUtil's
     * external directory if it exists; the menu reaches it only outside the test environment.
     */
    private void deleteDebugMarkFile() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30008, new Class[0]).isSupported) {
            return;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dStorageDir = new File(FileUtil.getExternalDir().getAbsolutePath() + "/");
            File dbackFile = new File(dStorageDir, "d.x");
            if (dbackFile.exists()) {
                dbackFile.delete();
            }
        }
    }

    private void initH5DebugView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30005, new Class[0]).isSupported) {
            return;
        }
        // screenHeight stops the drag area 150 px above the display height, and both bounds are
        // final so the touch listener can read them.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int screenWidth = dm.widthPixels;
        final int screenHeight = dm.heightPixels - 150;
        mSetBtn = (TextView) contentV.findViewById(R.id.setting);
        mSetBtn.setVisibility(View.VISIBLE);
        mSetBtn.setOnTouchListener(new View.OnTouchListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            //记录按钮的上一个坐标点，用于和当前点比较并转换坐标
            int lastX, lastY;

            // lastX and lastY move with every ACTION_MOVE to give step deltas, while org_x and
            // org_y keep the ACTION_DOWN point so ACTION_UP can tell a tap from a drag.
            private float org_x, org_y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{v, event}, this, changeQuickRedirect, false,
                        30016, new Class[]{View.class, MotionEvent.class});
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                int ea = event.getAction();
                switch (ea) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        org_x = event.getRawX();
                        org_y = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Shifts all four edges by the finger's movement since the previous event.
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        int l = v.getLeft() + dx;
                        int b = v.getBottom() + dy;
                        int r = v.getRight() + dx;
                        int t = v.getTop() + dy;
                        //下面判断移动是否超出屏幕
                        if (l < 0) {
                            l = 0;
                            r = l + v.getWidth();
                        }
                        if (t < 0) {
                            t = 0;
                            b = t + v.getHeight();
                        }
                        // Each clamp keeps the width or height: with screenWidth 1080, a width of
                        // 100 and a new right edge of 1150, r becomes 1080 and l becomes 980.
                        if (r > screenWidth) {
                            r = screenWidth;
                            l = r - v.getWidth();
                        }
                        if (b > screenHeight) {
                            b = screenHeight;
                            t = b - v.getHeight();
                        }
                        // layout moves the view directly, and lastX and lastY are reset so the
                        // next delta starts from this point.
                        v.layout(l, t, r, b);
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        v.postInvalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release within 5 px of the press point on both axes counts as a tap
                        // and opens the menu; longer moves only reposition the button.
                        if (Math.abs(event.getRawX() - org_x) < 5 && Math.abs(event.getRawY() - org_y) < 5) {
                            android.app.AlertDialog.Builder build = new android.app.AlertDialog.Builder(currentActivity);
                            List<String> itemList = new ArrayList<String>();
                            itemList.add("设置");
                            itemList.add("刷新");
                            itemList.add("页面增量信息");
                            itemList.add("获取页面URL");
                            // This extra item is added only outside the test environment, which
                            // moves the final item from position 4 to position 5.
                            if (!Env.isTestEnv()) {
                                itemList.add("关闭生产模式debug功能");
                            }
                            itemList.add("返回");
                            build.setItems(itemList.toArray(new String[itemList.size()]),
                                    new DialogInterface.OnClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (PatchProxy.proxy(new Object[]{dialog, Integer.valueOf(which)}, this,
                                            changeQuickRedirect, false, 30017,
                                            new Class[]{DialogInterface.class, Integer.TYPE}).isSupported) {
                                        return;
                                    }
                                    // Positions follow the list built above: 0 opens the
                                    // configured test activity, 1 reloads, 2 and 3 show page info
                                    // and URL. In the test environment the list has five entries
                                    // and position 4 is the last one, so it finishes the activity;
                                    // otherwise position 4 is the extra item and calls
                                    // deleteDebugMarkFile, and position 5 finishes.
                                    switch (which) {
                                        case 0:
                                            startActivity(new Intent(currentActivity.getApplicationContext(),
                                                    HybridConfigV2.getHybridBusinessConfig().getH5TestClazz()));
                                            break;
                                        case 1:
                                            if (mWebView != null) {
                                                mWebView.reload();
                                            }
                                            break;
                                        case 5:
                                            currentActivity.finish();
                                            break;
                                        case 2:
                                            showPageInfoDialog();
                                            break;
                                        case 3:
                                            showPageUrl();
                                            break;
                                        case 4:
                                            if (Env.isTestEnv()) {
                                                currentActivity.finish();
                                            } else {
                                                deleteDebugMarkFile();
                                            }
                                            break;
                                    }
                                }
                            });
                            build.show();
                        }

                        break;
                }
                // Returning true consumes every touch event, so the button gets no normal click
                // handling.
                return true;
            }
        });
    }

    /**
     * Returns early for an empty or null loadURL. URLs beginning with http, https included, ask
     * the page for location.href, and any other URL goes to PackageUtil.showPackageInfoForURL.
     */
    private void showPageInfoDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30007, new Class[0]).isSupported) {
            return;
        }
        if (StringUtil.emptyOrNull(loadURL)) {
            return;
        }
        if (loadURL.startsWith("http")) {
            mWebView.getLoadJsHolder().asyncExcuteJS("location.href", new JavaScriptExecuteResultListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onResult(final String retString) {
                    if (PatchProxy.proxy(new Object[]{retString}, this, changeQuickRedirect, false, 30019,
                            new Class[]{String.class}).isSupported) {
                        return;
                    }
                    // The result is posted to the main-looper handler so the AlertDialog is
                    // created on the UI thread.
                    mHandler.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30020,
                                    new Class[0]).isSupported) {
                                return;
                            }
                            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                                    currentActivity);
                            builder.setMessage("直连页面:" + retString);
                            builder.setTitle("页面信息");
                            builder.setNegativeButton("Cancel", null);
                            android.app.AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
                }
            });
        } else {
            PackageUtil.showPackageInfoForURL(currentActivity, loadURL);
        }
    }

    /**
     * Shows loadURL in a dialog whose CopyURL button puts it on the clipboard, using the
     * application context from FoundationContextHolder.
     */
    private void showPageUrl() {

        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30006, new Class[0]).isSupported) {
            return;
        }
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(currentActivity);
        builder.setMessage(loadURL);
        builder.setTitle("页面URL");
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("CopyURL", new DialogInterface.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.proxy(new Object[]{dialog, Integer.valueOf(which)}, this, changeQuickRedirect, false,
                        30018, new Class[]{DialogInterface.class, Integer.TYPE}).isSupported) {
                    return;
                }
                ClipboardManager cmb = (ClipboardManager) FoundationContextHolder.getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // If the clipboard service is null nothing is copied, but the dialog still closes.
                if (cmb != null) {
                    cmb.setText(loadURL);
                }
                dialog.dismiss();
            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Requires contentV to hold the inflated layout with the console and setting views. Either log
     * flag turns on WebView remote debugging for the process, and only xlg logging adds the
     * console and the draggable button.
     */
    public void addDebugTool() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30004, new Class[0]).isSupported) {
            return;
        }
        if (LogUtil.xlgEnabled() || LogUtil.toastLgEnable()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (LogUtil.xlgEnabled()) {
            // A stored H5DebugLocal setting overrides PackageUtil.kIs_Debug_Local, and the current
            // value is the default when nothing is stored.
            PackageUtil.kIs_Debug_Local = CTKVStorage.getInstance().getBoolean("H5SettingConfig", "H5DebugLocal",
                    PackageUtil.kIs_Debug_Local);
            View consoleL = contentV.findViewById(R.id.consoleLayout);
            consoleL.setVisibility(View.VISIBLE);
            consoleText = (TextView) consoleL.findViewById(R.id.message);
            consoleText.setMovementMethod(ScrollingMovementMethod.getInstance());
            // The LineBreaker break strategy is applied only from API 29.
            if (Build.VERSION.SDK_INT >= 29) {
                consoleText.setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE);
            }
            contentV.findViewById(R.id.click).setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 30014,
                            new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // Hiding the console also clears its text, so reopening it shows only new log
                    // lines.
                    if (consoleText.getVisibility() == View.GONE) {
                        consoleText.setVisibility(View.VISIBLE);
                    } else {
                        consoleText.setVisibility(View.GONE);
                        consoleText.setText("");
                    }
                }
            });

            // onDestroy unregisters this same tag pair.
            CtripEventCenter.getInstance().register(H5ConsoleUtils.Event_Tag, H5ConsoleUtils.Event_Tag,
                    new CtripEventCenter.OnInvokeResponseCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void invokeResponseCallback(String eventTag, JSONObject response) {
                    if (PatchProxy.proxy(new Object[]{eventTag, response}, this, changeQuickRedirect, false, 30015,
                            new Class[]{String.class, JSONObject.class}).isSupported) {
                        return;
                    }
                    try {
                        // get throws JSONException when the Event_log key is absent; that is
                        // caught and printed, and an empty value is skipped, so only non-empty
                        // text is appended.
                        String desc = response.get(H5ConsoleUtils.Event_log).toString();
                        if (!(StringUtil.emptyOrNull(desc))) {
                            consoleText.append(desc);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            initH5DebugView();
        }
    }

    public TextView getConsoleText() {
        return consoleText;
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 30003, new Class[0]).isSupported) {
            return;
        }
        // The handler is cleared and the console listener unregistered; the unregister runs even
        // when addDebugTool never registered it.
        super.onDestroy();
        if (mHandler != null) {
            mHandler = null;
        }
        CtripEventCenter.getInstance().unregister(H5ConsoleUtils.Event_Tag, H5ConsoleUtils.Event_Tag);
    }

    /**
     * Forwards the negative click only for four tags, compared ignoring case; any other tag, or an
     * empty one, is dropped.
     */
    @Override
    public void onNegtiveBtnClick(String btnTag) {
        if (PatchProxy.proxy(new Object[]{btnTag}, this, changeQuickRedirect, false, 30010, new Class[]{String.class})
                .isSupported) {
            return;
        }
        if (!(StringUtil.emptyOrNull(btnTag))) {
            if (btnTag.equalsIgnoreCase(H5UtilPlugin_go_weixin) || btnTag.equalsIgnoreCase(FORCE_UPDATE_TAG)
                    || btnTag.equalsIgnoreCase("update_version_dialog")
                    || btnTag.equalsIgnoreCase(PDF_error_go_systembrowse)) {
                if (mDialogFragmentEventHandler != null) {
                    mDialogFragmentEventHandler.onNegtiveBtnClick(btnTag);
                }
            }
        }
    }

    /**
     * Forwards the positive click for seven tags, compared ignoring case, with md5_check_fail on
     * its own branch but forwarded the same way; any other tag, or an empty one, is dropped.
     */
    @Override
    public void onPositiveBtnClick(String btnTag) {
        if (PatchProxy.proxy(new Object[]{btnTag}, this, changeQuickRedirect, false, 30009, new Class[]{String.class})
                .isSupported) {
            return;
        }
        if (!(StringUtil.emptyOrNull(btnTag))) {
            if (btnTag.equalsIgnoreCase("update_version_dialog") || btnTag.equalsIgnoreCase(H5UtilPlugin_go_weixin)
                    || btnTag.equalsIgnoreCase(PDF_error_go_systembrowse)
                    || btnTag.equalsIgnoreCase("H5UtilPlugin_NetWork_Unconnect")
                    || btnTag.equalsIgnoreCase(FORCE_UPDATE_TAG)
                    || btnTag.equalsIgnoreCase("NEW_VERSION_ZERO_TAG")) {
                if (mDialogFragmentEventHandler != null) {
                    mDialogFragmentEventHandler.onPositiveBtnClick(btnTag);
                }
            } else if (btnTag.equalsIgnoreCase("md5_check_fail")) {
                if (mDialogFragmentEventHandler != null) {
                    mDialogFragmentEventHandler.onPositiveBtnClick(btnTag);
                }
            }
        }
    }

}
