/*
 * Adds a floating debug button to React Native fragment screens outside the production environment
 * and, on tap, shows a menu of developer tools for the current page. The menu reads and toggles
 * flags in the shared preferences returned by CRNDebugTool.getCRNSP(), so its labels reflect the
 * stored state at the moment it opens. Actions include marking the page as the app entry, opening
 * the React Native dev options, toggling the require-profile switch, showing package or URL
 * information, copying the URL, crashing on a background thread and finishing the activity.
 */
package com.elvalio.atom.crn.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.elvalio.base.R;
import com.facebook.react.ReactInstanceManager;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.tools.CRNDebugTool;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

public class CRNFrgDebugTool {
    public static final String CRN_SP_NAME = "CRN_SETTING_SP";
    /**
     * Preference key of the require-profile switch, read when the menu is built and flipped by the
     * third menu item.
     */
    public static final String CRN_WS_DEBUG_SWITCH = "crn_ws_debug_switch";

    /**
     * The fragment must already be attached, because its activity's window is read here; the
     * button goes into the activity's content frame, so it overlays everything in that frame, not
     * only the fragment's view.
     */
    public static void addDebugView(final CRNBaseFragment fragment) {
        if (!Env.isProductEnv()) {
            final Activity activity = fragment.getActivity();
            // The content view is cast to FrameLayout so that FrameLayout.LayoutParams with a
            // gravity can position the button.
            ViewGroup contentParent = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
            ImageView imageView = new ImageView(activity);
            imageView.setClickable(true);
            imageView.setImageResource(R.drawable.common_sym_keyboard_x);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToolsMenu(fragment);
                }
            });

            // Sizes are given in dp and converted to pixels: a 30dp square button, 5dp from the
            // right edge and 300dp above the bottom.
            int imageSide = DeviceUtil.getPixelFromDip(30);
            int marginRight = DeviceUtil.getPixelFromDip(5);
            int marginBottom = DeviceUtil.getPixelFromDip(300);
            FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(imageSide, imageSide);
            imgLayoutParams.setMargins(0, 0, marginRight, marginBottom);
            imgLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            contentParent.addView(imageView, imgLayoutParams);
        }
    }

    /**
     * A URL starting with "http" is only shown as text in a dialog; any other URL is passed to
     * PackageUtil.showPackageInfoForURL.
     */
    private static void clickOnPageInfo(Activity activity, CRNURL crnurl) {
        if (crnurl != null && crnurl.urlStr != null && crnurl.urlStr.startsWith("http")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("直连页面:" + crnurl.urlStr);
            builder.setTitle("页面信息");
            builder.setNegativeButton("Cancel", null);
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            PackageUtil.showPackageInfoForURL(activity, crnurl.urlStr);
        }
    }

    /**
     * Toggles the entry setting: with the flag true and a non-empty stored URL, both are reset to
     * an empty URL and false; in every other case this page's URL is stored and the flag set to
     * true.
     */
    private static void clickOnSetAppEntry(Activity activity, CRNURL crnurl) {
        boolean isAppEntry = CRNDebugTool.getCRNSP().getBoolean("crn_is_app_entry", false);
        boolean selectCurrent = !(isAppEntry && !StringUtil.isEmpty(CRNDebugTool.getCRNSP().getString("crn_private_url", "")));
        String str = selectCurrent ? crnurl.getUrl() : "";
        CRNDebugTool.getCRNSP().edit().putString("crn_private_url", str).apply();
        CRNDebugTool.getCRNSP().edit().putBoolean("crn_is_app_entry", selectCurrent).apply();
    }

    private static void showToolsMenu(final CRNBaseFragment fragment) {
        boolean isAppEntry = CRNDebugTool.getCRNSP().getBoolean("crn_is_app_entry", false);
        // The label uses the same condition as clickOnSetAppEntry, so the text always names the
        // action that item will perform.
        String setAppText = (isAppEntry && !StringUtil.isEmpty(CRNDebugTool.getCRNSP().getString("crn_private_url", ""))) ? "恢复正常App入口" : "设置此页面为App入口";

        boolean isOnCRNRequireProfile = CRNDebugTool.getCRNSP().getBoolean(CRN_WS_DEBUG_SWITCH, false);
        final String crnRequireProfileText = isOnCRNRequireProfile ? "关闭CRN Require Profile" : "开启CRN Require Profile";

        final CRNURL crnurl = fragment.getCRNURL();
        final ReactInstanceManager reactInstanceManager = fragment.getReactInstanceManager();
        // The JS executor name is appended in parentheses only when the fragment has a
        // ReactInstanceManager.
        final String devMenuText = "debug调试" +
                ((reactInstanceManager != null) ? ("(" + reactInstanceManager.getJsExecutorName() + ")") : "");


        // The position of each entry is the which index handled in the click listener below, so
        // reordering this array requires changing those branches too.
        String[] toolsMenuStrings = new String[]{
                setAppText,
                devMenuText,
                crnRequireProfileText,
                "页面增量信息",
                "页面URL",
                "模拟Crash",
                "返回"
        };
        final FragmentActivity activity = fragment.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final AlertDialog alertDialog = builder
                .setItems(toolsMenuStrings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Indices 0 to 6 follow toolsMenuStrings: app entry, dev options, require
                        // profile, package info, URL, crash, back.
                        if (which == 0) {
                            clickOnSetAppEntry(activity, crnurl);
                        } else if (which == 1) {
                            // Without a ReactInstanceManager this item does nothing, matching the
                            // label that then shows no executor name.
                            if (reactInstanceManager != null) {
                                reactInstanceManager.showDevOptionsDialog();
                            }

                        } else if (which == 2) {
                            // The switch is read again at click time; turning it on runs the
                            // router config's profile handler right away, while turning it off
                            // only shows a toast saying it applies after the app restarts.
                            boolean isOn = CRNDebugTool.getCRNSP().getBoolean(CRN_WS_DEBUG_SWITCH, false);
                            CRNDebugTool.getCRNSP().edit().putBoolean(CRN_WS_DEBUG_SWITCH, !isOn).apply();
                            if (!isOn) {
                                if (CRNConfig.getRouterConfig() != null) {
                                    CRNConfig.getRouterConfig().handleCRNProfile(activity);
                                }

                            } else {
                                CommonUtil.showToast("已关闭CRN Require Profile, 重启App生效");
                            }
                        } else if (which == 3) {
                            clickOnPageInfo(activity, crnurl);
                        } else if (which == 4) {
                            AlertDialog.Builder b = new AlertDialog.Builder(activity);
                            b.setTitle("URL");
                            b.setMessage(crnurl.getUrl());
                            b.setCancelable(true);

                            b.setPositiveButton("Copy URL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The clipboard service is taken from the application context,
                                    // and nothing is copied if it returns null.
                                    ClipboardManager clip = (ClipboardManager) FoundationContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                    if (clip != null) {
                                        clip.setText(crnurl.getUrl());
                                    }
                                    dialog.dismiss();
                                }
                            });
                            b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            b.show();
                        } else if (which == 5) {
                            // The crash is raised on a new thread, so the null-pointer exception
                            // is uncaught there rather than inside this click handler.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // 模拟崩溃：主动触发空指针异常
                                    //noinspection ConstantConditions
                                    Object o = null;
                                    o.toString();
                                }
                            }).start();

                        } else if (which == 6) {
                            // Finishing the activity closes the current page as well as the menu.
                            activity.finish();
                        }
                    }
                })
                .create();
        alertDialog.show();
    }

    public static final int REQUEST_CODE = 102;


}
