/*
 * Resolves a short link to its redirect target on a background thread and reports it through
 * OnRedirectUrlCallback. getRedirectUrl starts a ParseShortLinkTask, which shows a progress dialog
 * before the request and issues one GET without following redirects. Back on the main thread, it
 * dismisses the dialog and calls onSuccess with the Location value, or onFail when none was found.
 */
package com.lantalio.hy.browser.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.hy.util.LogUtil;
import com.lantalio.qapm.network.instrumentation.HttpInstrumentation;

import java.net.HttpURLConnection;
import java.net.URL;

public class ShortLinkUtil {
    public static void getRedirectUrl(FragmentManager fragmentManager, String shortUrl,
                                      OnRedirectUrlCallback redirectUrlCallback) {
        // A new task is created per call, so each lookup gets its own dialog and callback.
        new ParseShortLinkTask(fragmentManager, redirectUrlCallback).execute(shortUrl);
    }

    private static class ParseShortLinkTask extends AsyncTask<String, Void, String> {
        private QProgressDialogFragment progressFragment;
        private OnRedirectUrlCallback redirectUrlCallback;
        private FragmentManager fragmentManager;

        public ParseShortLinkTask(FragmentManager fragmentManager, OnRedirectUrlCallback redirectUrlCallback) {
            this.fragmentManager = fragmentManager;
            this.redirectUrlCallback = redirectUrlCallback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (fragmentManager != null) {
                    progressFragment = QProgressDialogFragment.newInstance("加载中...", true, null);
                    // With a null FragmentManager no dialog is shown, and onPostExecute then skips
                    // the dismiss step.
                    progressFragment.show(fragmentManager, "ProgressDialog");
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                URL baseUrl = new URL(strings[0]);

                HttpURLConnection conn =
                        (HttpURLConnection) HttpInstrumentation.openConnection(baseUrl.openConnection());
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(20000);
                // Redirects are not followed, so the 302 response itself is seen and its Location
                // header can be read. A 20-second connect timeout bounds the wait for the
                // connection.
                conn.setInstanceFollowRedirects(false);
                int code = conn.getResponseCode();
                // Only status 302 counts. Any other code, such as 200 or 301, or an exception,
                // ends with null and thus onFail.
                if (302 == code) {
                    return conn.getHeaderFields().get("location").get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (progressFragment != null) {
                    if (progressFragment.getActivity() == null || progressFragment.getActivity().isFinishing()) {
                        // If the dialog's activity is gone or finishing, this returns before
                        // either callback is called.
                        return;
                    }
                    progressFragment.dismiss();
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }

            // Null or empty results are reported as onFail with message "失败" and code -1.
            if (TextUtils.isEmpty(s)) {
                redirectUrlCallback.onFail("失败", -1);
            } else {
                redirectUrlCallback.onSuccess(s);
            }
        }
    }


    public interface OnRedirectUrlCallback {
        /**
         * 跳转访问成功
         *
         * @param redirectUrl 重定向url
         */
        void onSuccess(String redirectUrl);

        /**
         * 跳转访问失败
         *
         * @param errorMsg 错误信息
         * @param errorNo  错误码
         */
        void onFail(String errorMsg, int errorNo);
    }
}
