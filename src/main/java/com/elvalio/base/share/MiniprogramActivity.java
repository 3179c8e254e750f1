/*
 * Opens a WeChat mini program from a deep link and then finishes with a result for the caller.
 * onCreate passes the launching intent to dispatchUri. dispatchUri reads the target account, path,
 * type and source app from the URI query, logs the jump and calls WeChatUtil.launchMiniProgram.
 * Each outcome, whether an early failure or the launch callback, ends in structureResult, which
 * sets the result extras and finishes the activity.
 */
package com.elvalio.base.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ctrip.apm.uiwatch.UIWatchIgnore;
import com.elvalio.base.util.AnimUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.view.h5v2.util.ThirdAppJumpSchemaUtils;
import ctrip.common.R;

/**
 * 描述：小程序启动Activity，通过该Activity启动小程序
 */
@UIWatchIgnore
public class MiniprogramActivity extends CtripBaseActivity {
    /**
     * Hook read by each PatchProxy.proxy call; when that call reports isSupported, a patch has
     * handled the method and the body below it is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 4643, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // Clears the activity's transition animation, since this screen only forwards the link and
        // then finishes.
        AnimUtils.clearActivityAnimation(this);
        super.onCreate(savedInstanceState);
        dispatchUri(getIntent());
    }

    public void dispatchUri(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 4644, new Class[]{Intent.class}).isSupported) {
            return;
        }
        // A null intent and a URI with no data both finish at once with ret 0; only the
        // missing-URI case also shows a toast.
        if (intent == null) {
            structureResult(0, "intent信息为空");
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            Toast.makeText(this, getString(R.string.atom_share_launch_miniprogram_fail), Toast.LENGTH_SHORT).show();
            structureResult(0, "scheme信息为空");
            return;
        }
        // getQueryParameter has already decoded the path, so it is passed on as read.
        String path = uri.getQueryParameter("path");
        // Missing query parameters come back as null and are passed to launchMiniProgram
        // unchecked.
        String ghid = uri.getQueryParameter("userName");
        String extraData = uri.getQueryParameter("miniprogramType");
        String fromAppID = uri.getQueryParameter(ThirdAppJumpSchemaUtils.ignore_jump_app_alert_key);
        ThirdAppJumpSchemaUtils.thirdAppJumpLog(uri.toString(), "weixin_miniapp", null);
        // The activity stays open until this callback fires; deliverResult then finishes it with
        // the launch result code and text.
        WeChatUtil.launchMiniProgram(this, ghid, path, extraData, fromAppID, new WeChatUtil.LaunchCallBack() {
            @Override
            public void oResult(int resultCode, String result) {
                if (PatchProxy.proxy(new Object[]{resultCode, result}, this, changeQuickRedirect, false, 4646, new Class[]{int.class, String.class}).isSupported) {
                    return;
                }
                deliverResult(MiniprogramActivity.this, resultCode, result);
            }
        });
    }

    private void structureResult(int resultCode, String result) {
        if (PatchProxy.proxy(new Object[]{resultCode, result}, this, changeQuickRedirect, false, 4645, new Class[]{int.class, String.class}).isSupported) {
            return;
        }
        // The activity result is always RESULT_OK; success or failure travels in the ret extra,
        // which is 0 for the two early failures here, and des is added only when the text is
        // non-empty.
        Bundle bundle = new Bundle();
        bundle.putInt("ret", resultCode);
        if (!TextUtils.isEmpty(result)) {
            bundle.putString("des", result);
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Static bridge that lets the anonymous launch callback in dispatchUri reach the private
     * structureResult of the given activity.
     */
    static void deliverResult(MiniprogramActivity activity, int resultCode, String result) {
        activity.structureResult(resultCode, result);
    }
}
