/*
 * Decides whether a back-key press should leave the page by asking the web page first. handle
 * sends two bridge requests, each with its own BackEvent callback, and both callbacks share one
 * BackResult. Each BackEvent arms a 500 ms timeout when started. Replies cancel that timeout and
 * count down in BackResult, which calls Result.back() once both replies are in and none has data
 * true, or as soon as a timeout fires first. The isFinish flag stops a second press from starting
 * a new round until the current one ends.
 */
package com.lantalio.hy.util;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.bridge.IBridge;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.hywebview.HyWebViewInfo;
import com.lantalio.hy.plugin.INativeResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 处理返回键业务
 */
public class BackEventHandler {
    /**
     * True when no round is pending; handle clears it, and BackResult sets it again when a round
     * ends by replies or by timeout.
     */
    private boolean isFinish = true;

    public interface Result {
        void back();
    }

    /**
     * 处理返回键
     * 先向页面发送 navigation.click 与 navigator.onClick 两个事件，
     * 若两者都未返回 data 为 true 或者超时，则执行返回
     */
    public void handle(IHyWebView ihyWebView, Result result) {
        if (ihyWebView == null) return;
        IBridge ibridge = ihyWebView.getProject().getBridge();
        if (ibridge == null) return;
        // While a round is pending the requests are still sent, but with null callbacks, so later
        // presses reach the page without being counted or calling back again.
        if (isFinish) {
            isFinish = false;
            BackResult backResult = new BackResult(result);
            BackEvent backEvent = new BackEvent(backResult);
            BackEvent backEventNew = new BackEvent(backResult);
            ibridge.requestTo(ihyWebView, "navigation.click", backEvent, getLeftEventJson(ihyWebView));
            ibridge.requestTo(ihyWebView, "navigator.onClick", backEventNew, getLeftEventJsonNew(ihyWebView));
        } else {
            ibridge.requestTo(ihyWebView, "navigation.click", null, getLeftEventJson(ihyWebView));
            ibridge.requestTo(ihyWebView, "navigator.onClick", null, getLeftEventJsonNew(ihyWebView));
            
        }

    }

    private JSONObject getLeftEventJson(IHyWebView ihyWebView) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("button", "left");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private JSONObject getLeftEventJsonNew(IHyWebView ihyWebView) {
        HyWebViewInfo hyWebViewInfo = ihyWebView.getHyWebViewInfo();
        String tagName = null;
        if (hyWebViewInfo != null) {
            tagName = hyWebViewInfo.getUserData("hy_header_left_tagname");
        }
        // Falls back to "left" when the page set no header tag name, giving {"tagname":"left"}.
        if (TextUtils.isEmpty(tagName)) {
            tagName = "left";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tagname", tagName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private class BackEvent implements INativeResponse {
        /**
         * The no-argument Handler binds to the Looper of the thread that calls handle, so the
         * timeout runs on that thread.
         */
        private Handler mHandler = new Handler();
        private TimeoutRunnable timeoutRunnable = null;
        private boolean isTimeout = false;
        private BackResult backResult;

        private BackEvent(BackResult backResult) {
            this.backResult = backResult;
        }

        @Override
        public void start() {
            timeoutRunnable = new TimeoutRunnable(backResult);
            mHandler.postDelayed(timeoutRunnable, 500);
        }

        @Override
        public void receive(JSONObject data) {
            // A reply that arrives after this event's own timeout is dropped, because back has
            // already been decided.
            if (isTimeout) {
                return;
            }
            mHandler.removeCallbacks(timeoutRunnable);
            LogUtil.i("TEST", "backbutton1:" + data);
            backResult.addResult(data);
            backResult.countDecrement();
        }

        class TimeoutRunnable implements Runnable {
            private BackResult backResult;

            private TimeoutRunnable(BackResult backResult) {
                this.backResult = backResult;
            }

            @Override
            public void run() {
                isTimeout = true;
                backResult.setTimeout();
            }
        }

    }

    private class BackResult {
        private List<JSONObject> list = new ArrayList<JSONObject>();
        /**
         * Starts at 2, one for each request; only the reply that brings it to 0 evaluates the
         * collected list.
         */
        private int count = 2;
        private boolean isTimeout = false;
        private Result result = null;

        public BackResult(Result result) {
            this.result = result;
        }

        public void addResult(JSONObject jsonObject) {
            list.add(jsonObject);
        }

        public void countDecrement() {
            count--;
            if (count == 0) {
                if (isTimeout) {
                    return;
                }
                boolean isClose = true;
                // Example: replies {"data":false} and {"data":true} keep the page. Two false or
                // missing data values call back, since getBooleanValue reads a missing value as
                // false.
                for (JSONObject object : list) {
                    if (object != null) {
                        if (object.getBooleanValue("data")) {
                            isClose = false;
                            break;
                        }
                    }
                }
                if (isClose) {
                    if (result != null) {
                        result.back();
                    }
                }
                isFinish = true;
            }
        }

        public void setTimeout() {
            isTimeout = true;
            // The isFinish check stops the other event's later timeout from calling back a second
            // time.
            if (result != null && !isFinish) {
                result.back();
            }
            isFinish = true;
        }

    }
}
