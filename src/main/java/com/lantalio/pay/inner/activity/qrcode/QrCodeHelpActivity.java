/*
 * Shows a help page built from a server list of title and content items. onCreate hands the views
 * to a BusinessStateHelper and calls doRequest, which sets the helper's view state and sends a
 * QR_CODE_HELP request to the pay URL's /scanqr/gethelp path. On success, each item that has a
 * title or content becomes a row in the container. On a network error for that request, the failed
 * container is shown and its button resends the request.
 */
package com.lantalio.pay.inner.activity.qrcode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.view.stateview.LoadingContainer;
import com.lantalio.framework.view.stateview.NetworkFailedContainer;
import com.lantalio.framework.view.stateview.NoLoginContainer;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.util.BusinessStateHelper;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.QrHelpParam;
import com.lantalio.pay.inner.data.response.QrHelpResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;

import java.util.ArrayList;

public class QrCodeHelpActivity extends BasePayActivity {

    /**
     * Switches between the content scroll view and the loading, network-failed and login-error
     * containers; it takes these views when it is built, so they must already be found by then.
     */
    private BusinessStateHelper mStateHelper;

    // 页面实体
    private ScrollView mSvQrhelpContainer;
    private LoadingContainer mStateLoading;
    private NoLoginContainer mStateLoginError;
    private NetworkFailedContainer mStateNetFailed;

    // 控件
    public LinearLayout mllQrhelpContainer;
    @Override
    protected void initViewById() {
        mSvQrhelpContainer = (ScrollView) findViewById(R.id.pub_pay_sv_qrhelp_container);
        mStateLoading = (LoadingContainer) findViewById(R.id.pub_pay_pub_pay_state_loading);
        mStateNetFailed = (NetworkFailedContainer) findViewById(R.id.pub_pay_state_network_failed);
        mStateLoginError = (NoLoginContainer) findViewById(R.id.pub_pay_state_login_error);
        mllQrhelpContainer = (LinearLayout) findViewById(R.id.pub_pay_ll_qrhelp_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_layout_activity_qrcodehelp);
        setTitleBar("使用帮助", true, new TitleBarItem[0]);

        mStateHelper = new BusinessStateHelper(this, mSvQrhelpContainer, mStateLoading, mStateNetFailed, mStateLoginError);
        doRequest();
    }

    private void doRequest() {
        mStateHelper.setViewShown(5);
        QrHelpParam qrHelpParam = new QrHelpParam();
        NetworkParam networkParam = Request.getRequest(qrHelpParam, PayServiceMap.QR_CODE_HELP);
        // The full URL is the configured pay URL plus the help path; the data builder is attached
        // before the request starts.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getPayUrl() + "/scanqr/gethelp", true);
        Request.startRequest(taskCallback, networkParam);
    }

    private void addContentView(ArrayList<QrHelpResult.HelpItem> help) {
        // A null or empty list adds nothing and leaves the container as it was.
        if (help==null || help.size()==0) {
            return;
        }

        for (int i=0;i<help.size();i++) {
            QrHelpResult.HelpItem helpItem = help.get(i);

            // Items with both title and content empty are skipped; an item with only one of them
            // still gets a row, and the other text view keeps its layout default.
            if (TextUtils.isEmpty(helpItem.title) && TextUtils.isEmpty(helpItem.content)) {
                continue;
            }

            View view = getLayoutInflater().inflate(R.layout.pub_pay_item_qrcode_help, null);
             TextView tvHelpTitle = (TextView) view.findViewById(R.id.pub_pay_tv_help_title);
             TextView tvHelpContent = (TextView) view.findViewById(R.id.pub_pay_tv_help_content);

            if (!TextUtils.isEmpty(helpItem.title)) {
                tvHelpTitle.setText(helpItem.title.trim());
            }
            if (!TextUtils.isEmpty(helpItem.content)) {
                tvHelpContent.setText(helpItem.content.trim());
            }

            // Rows are appended, so each successful reply adds its items after any rows already
            // present.
            mllQrhelpContainer.addView(view);
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam result) {
        super.onMsgSearchComplete(result);
        if (result.key instanceof PayServiceMap) {
            PayServiceMap serviceMap = (PayServiceMap) result.key;
            switch (serviceMap) {
                case QR_CODE_HELP:
                    // The state is switched before the reply is read, and then the help list is
                    // taken from the reply's data.
                    mStateHelper.setViewShown(1);
                    QrHelpResult qrHelpResult = (QrHelpResult) result.result;
                    addContentView(qrHelpResult.data.help);
                    break;
                default:
                    // Any other service key sets the same state number that a QR_CODE_HELP network
                    // error uses.
                    mStateHelper.setViewShown(3);
                    break;
            }
        }
    }

    @Override
    public void onNetError(NetworkParam result) {
        if (result.key instanceof PayServiceMap) {
            PayServiceMap serviceMap = (PayServiceMap) result.key;
            switch (serviceMap) {
                case QR_CODE_HELP:
                    mStateHelper.setViewShown(3);
                    // The retry listener is set again on each error, replacing the previous one,
                    // and it just calls doRequest again.
                    mStateNetFailed.getBtnNetworkFailed().setOnClickListener(new SynchronousOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QASMDispatcher.dispatchVirtualMethod(this, v,
                                    "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                            doRequest();
                        }
                    }));
                    break;
                default:
                    // Other service keys, and keys that are not PayServiceMap, fall back to the
                    // base error handling.
                    super.onNetError(result);
                    break;
            }
        } else {
            super.onNetError(result);
        }
    }
}
