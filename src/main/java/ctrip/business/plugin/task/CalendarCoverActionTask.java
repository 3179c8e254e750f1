/*
 * Carries out actions requested over a calendar page, and the only action handled is showDialog.
 * That action shows a two-button dialog on top of a CalendarSelectActivity and reports the outcome
 * as a JSONObject through OnCalendarCoverActionListener. coverCalendarPageAction checks the params
 * and dispatches by actionName, showDialog posts the work to the UI thread, and buildErrorResult
 * and buildSuccessResult shape every reply. Each method, including the anonymous callbacks, first
 * asks PatchProxy through its own changeQuickRedirect and returns early when the proxy reports the
 * call supported.
 */
package ctrip.business.plugin.task;

import android.app.Activity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.base.ui.ctcalendar.CalendarSelectActivity;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有覆盖日历页面的展示操作
 *
 */
@ProguardKeep
public class CalendarCoverActionTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 覆盖日历展示的入参
     */
    @ProguardKeep
    public static class CalendarCoverParams {
        /**
         * Compared case-insensitively against showDialog; any other value, including null, makes
         * coverCalendarPageAction return without calling the listener.
         */
        public String actionName;//展示

        //弹窗
        public CalendarDialogParams dialogParams;
    }

    /**
     * 日历弹窗展示的入参
     */
    @ProguardKeep
    public static class CalendarDialogParams {
        /**
         * Title and body text of the dialog; btn1 labels the minor button and btn2 the primary
         * one, and a click reports the matching name.
         */
        public String title;
        public String content;
        public String btn1;
        public String btn2;
    }

    public interface OnCalendarCoverActionListener {
        /**
         * Receives either an error object with errorMsg and an empty clickBtn, or a success object
         * holding only clickBtn.
         */
        void onResult(JSONObject result);
    }

    /**
     * 覆盖页面展示操作的任务
     *
     * @param param    入参
     * @param listener 回调
     */
    public static void coverCalendarPageAction(CalendarCoverParams param, OnCalendarCoverActionListener listener) {
        if (PatchProxy.proxy(new Object[]{param, listener}, null, changeQuickRedirect, true, 41547,
                new Class[]{CalendarCoverParams.class, OnCalendarCoverActionListener.class}).isSupported) {
            return;
        }
        // A null param is answered right away with a params error; a null listener turns every
        // report into a no-op.
        if (param == null) {
            if (listener != null) {
                listener.onResult(buildErrorResult("params error"));
            }
            return;
        }
        if ("showDialog".equalsIgnoreCase(param.actionName)) {
            showDialog(param.dialogParams, listener);
        }
    }

    private static void showDialog(CalendarDialogParams params, OnCalendarCoverActionListener listener) {
        if (PatchProxy.proxy(new Object[]{params, listener}, null, changeQuickRedirect, true, 41548,
                new Class[]{CalendarDialogParams.class, OnCalendarCoverActionListener.class}).isSupported) {
            return;
        }
        // Everything after this point, including the params check and all listener calls, runs on
        // the UI thread rather than on the caller's thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            // Anonymous classes keep their own redirect and pass this with a non-static flag to
            // PatchProxy.
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41553, new Class[0]).isSupported) {
                    return;
                }
                if (params == null) {
                    if (listener != null) {
                        listener.onResult(buildErrorResult("params error"));
                    }
                    return;
                }

                // The dialog is shown only while the current activity is a CalendarSelectActivity;
                // on any other page, or when there is none, an error is reported instead.
                Activity pageActivity = FoundationContextHolder.getCurrentActivity();
                if (!(pageActivity instanceof CalendarSelectActivity)) {
                    if (listener != null) {
                        listener.onResult(buildErrorResult("current activity is not CalendarSelectActivity"));
                    }
                    return;
                }

                // Cancelable horizontal two-choice dialog; dismissing it without a button press
                // sends nothing to the listener from this code.
                CtripUIDialogConfig builder = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
                builder.setTitle(params.title);
                builder.setText(params.content);
                builder.setCancelAble(true);
                builder.setMinorBtn0Text(params.btn1);
                builder.setPrimaryBtnText(params.btn2);
                builder.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41554, new Class[0]).isSupported) {
                            return;
                        }
                        if (listener != null) {
                            listener.onResult(buildSuccessResult("btn2"));
                        }
                    }
                });
                builder.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 41555, new Class[0]).isSupported) {
                            return;
                        }
                        if (listener != null) {
                            listener.onResult(buildSuccessResult("btn1"));
                        }
                    }
                });

                // A failure while creating or showing the dialog is reported as an error whose
                // message is the exception's toString.
                try {
                    new CtripUIDialog(pageActivity, builder).show();
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onResult(buildErrorResult(e.toString()));
                    }
                }
            }
        });
    }

    private static JSONObject buildErrorResult(String errorMsg) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{errorMsg}, null, changeQuickRedirect, true, 41549,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        // The clickBtn key is present but empty, so error replies carry the same field as success
        // replies; a JSONException from put is ignored.
        JSONObject res = new JSONObject();
        try {
            res.put("errorMsg", errorMsg);
            res.put("clickBtn", "");
        } catch (JSONException ignore) {
        }
        return res;
    }

    private static JSONObject buildSuccessResult(String clickBtn) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{clickBtn}, null, changeQuickRedirect, true, 41550,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject res = new JSONObject();
        try {
            res.put("clickBtn", clickBtn);
        } catch (JSONException ignore) {
        }
        return res;
    }

}
