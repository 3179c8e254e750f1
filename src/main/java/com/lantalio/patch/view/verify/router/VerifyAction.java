/*
 * Handles a router action: it opens the verification dialog for the orgid query parameter of the
 * routed URI and forwards the dialog's result to the router's ResultCallback. A missing orgid is
 * answered at once with status 1. Each reported verify code is wrapped with status 0 in
 * VerifyActionResult.RouterData. If the real context is not a FragmentActivity, nothing is shown
 * and the callback is not called.
 */
package com.lantalio.patch.view.verify.router;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.lantalio.patch.view.verify.dialog.VerifyDialog;
import com.lantalio.router.callback.ResultCallback;
import com.lantalio.router.data.RouterContext;
import com.lantalio.router.data.RouterParams;
import com.lantalio.router.template.RouterAction;

import java.io.Serializable;

public class VerifyAction implements RouterAction {
    /**
     * This is the lower-case URI query key. It differs from VerifyDialog.KEY_ORGID, which is only
     * the dialog's argument key.
     */
    public static final String KEY_ORGID = "orgid";
    private Context mContext;

    @Override
    public void run(RouterContext routerContext
            , RouterParams routerParams, final ResultCallback resultCallback) {
        mContext = routerContext.getRealContext();
        if (mContext instanceof FragmentActivity) {
            String orgId = routerParams.getUri().getQueryParameter(KEY_ORGID);
            if (orgId != null) {
                VerifyDialog.create(orgId, new MyVerifyCallback(resultCallback))
                        .show(((FragmentActivity) mContext).getFragmentManager(), "VerifyNoDialog");
            } else {
                resultCallback.onResult(new VerifyActionResult(1,
                        "没有传递orgId", new VerifyActionResult.RouterData()));
            }
        }
    }

    private class MyVerifyCallback implements VerifyDialog.Callback, Serializable {
        private ResultCallback mResultCallback;

        public MyVerifyCallback(ResultCallback resultCallback) {
            mResultCallback = resultCallback;
        }

        @Override
        public void onVerifyCode(int code, String backUrl, String requestId) {
            // Status 0 means the route ran. The dialog's own code, back URL and request id travel
            // in RouterData.
            mResultCallback.onResult(new VerifyActionResult(0,
                    "Scheme执行成功", new VerifyActionResult.RouterData(code, backUrl, requestId)));
        }
    }
}
