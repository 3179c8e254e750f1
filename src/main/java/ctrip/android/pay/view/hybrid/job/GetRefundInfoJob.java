/*
 * Shows the native refund widget with the H5 request JSON. When the widget calls back, it sends
 * the H5 page back to the source URL taken from the request's from field, with from=refund
 * appended.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;
import ctrip.android.pay.view.component.H5PayUtil;
import ctrip.android.pay.view.component.PayWidget;
import ctrip.business.pay.IOnReundCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示退款信息，回调后加载来源页
 *
 */
public class GetRefundInfoJob extends AbstractJob{
    public static ChangeQuickRedirect changeQuickRedirect;

    public GetRefundInfoJob(Fragment h5Fragment) {
        super(h5Fragment);
    }

    public GetRefundInfoJob(Activity h5Container) {
        super(h5Container);
    }

    @Override
    public void doJob(final JSONObject inJsonObj, PayBusinessResultListener listener) throws JSONException {
        if (PatchProxy.proxy(new Object[]{inJsonObj, listener}, this, changeQuickRedirect, false, 22968, new Class[]{JSONObject.class, PayBusinessResultListener.class}).isSupported)
            return;
        // A null request shows a busy toast instead. The listener is not used on either path.
        if(inJsonObj!=null) {
            PayWidget.showRefundWidget(h5Container, inJsonObj.toString(), new IOnReundCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onRefundCallback() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22969, new Class[0]).isSupported)
                        return;
                    // For example, a from value of page becomes buildLastSymbolForURL(page)
                    // followed by from=refund. The page is loaded only when the job holds a
                    // Fragment.
                    String url = PayResourcesUtil.INSTANCE.getStringFromJson(inJsonObj, "from");
                    url = H5PayUtil.buildLastSymbolForURL(url);
                    url = url + "from=refund";
                    if (h5Fragment != null && !TextUtils.isEmpty(url))
                        H5PayUtil.loadUrl(h5Fragment, url);
                }
            });
        }else {
            CommonUtil.showToast("系统繁忙，请稍后重试(Refund)");
        }
    }
}
