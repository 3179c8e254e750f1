/*
 * Forwards a WeChat authorization outcome from H5 to the pay auth presenter by posting a message
 * to its shared static handler.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.business.auth.presenter.PayAuthPresenter;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;

import org.json.JSONObject;

/**
 * 处理微信相关任务
 */
public class WeChatAuthCallBackJob extends AbstractJob {

    public static ChangeQuickRedirect changeQuickRedirect;

    public WeChatAuthCallBackJob(Fragment fragment) {
        super(fragment);
    }

    public WeChatAuthCallBackJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject paramsJson, PayBusinessResultListener listener) {
        if (PatchProxy.proxy(new Object[]{paramsJson, listener}, this, changeQuickRedirect, false,
                23027, new Class[]{JSONObject.class, PayBusinessResultListener.class})
                .isSupported) {
            return;
        }
        // The message carries what = 1 and, as obj, the boxed integer stored under key "as". That
        // value is 0 when the key is missing or cannot be read as a number.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = paramsJson.optInt("as", 0);
        PayAuthPresenter.mWeChatHandler.sendMessage(msg);
    }

}
