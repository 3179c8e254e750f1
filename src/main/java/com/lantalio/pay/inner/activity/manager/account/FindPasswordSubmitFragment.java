/*
 * Displays the bank card picked during password recovery, collects the card-holder fields the
 * card-bin result asks for, and submits them for user-auth validation.
 * startFragmentToFindPasswordSubmit puts the card-bin result into the arguments. onActivityCreated
 * reads it with the activity's FindPassword state, fills the card header and both tip rows, then
 * wires the input fields. A tap on the confirm button builds the request in doUserAuthValidate.
 * onMsgSearchComplete either hands the returned tel code back to the activity or shows the server
 * message.
 */
package com.lantalio.pay.inner.activity.manager.account;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayFragment;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.param.UserAuthValidateParam;
import com.lantalio.pay.inner.data.response.CardBinTipInfo;
import com.lantalio.pay.inner.data.response.FindPasswordCardBinResult;
import com.lantalio.pay.inner.data.response.UserAuthValidateResult;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.viewassist.ImageUtils;
import com.lantalio.tools.log.QLog;

import org.json.JSONObject;

public class FindPasswordSubmitFragment extends BasePayFragment {

    public static final String TAG = "FindPasswordSubmitFragment";
    /**
     * Taken from getActivity() in onActivityCreated; the cast means this fragment can only be
     * hosted by FindPasswordActivity.
     */
    private FindPasswordActivity mActivity;
    private FindPasswordActivity.FindPassword mFindPassword;
    /**
     * Card data deserialized from the "FindPasswordCardBinResult" argument; nearly every later
     * step reads its data object, so it must be non-null before any view is wired.
     */
    private FindPasswordCardBinResult mFindPasswordCardBinResult;

    private SimpleDraweeView mImgBankIcon;
    private TextView mTxBankName;
    private TextView mTxBankCardNo;
    private NeedFieldPayView mInputFields;
    private Button mBtnSure;
    
    private LinearLayout mBindLayout;
    private CheckBox mCbBind;
    private TextView mCbBindText;
    
    //快捷支付
    public LinearLayout mFastPaymentLayout;
    /**
     * Divider shown and hidden together with mFastPaymentLayout.
     */
    public View mFastPaymentLine;
    public CheckBox mFastPaymentCb;
    public TextView mFastPaymentDescTv;
    
    @Override
    protected void initViewById() {
        mImgBankIcon = (SimpleDraweeView) getView().findViewById(R.id.pub_pay_imgBankIcon);
        mTxBankName = (TextView) getView().findViewById(R.id.pub_pay_txBankName);
        mTxBankCardNo = (TextView) getView().findViewById(R.id.pub_pay_txBankCardNo);
        mInputFields = (NeedFieldPayView) getView().findViewById(R.id.pub_pay_nfpv_input_fields);
        mCbBind = (CheckBox)getView().findViewById(R.id.pub_pay_cb_bind);
        mCbBindText = (TextView)getView().findViewById(R.id.pub_pay_cb_bind_text);
        mBindLayout = (LinearLayout)getView().findViewById(R.id.pub_pay_submit_layout_bind);
        mFastPaymentCb = (CheckBox)getView().findViewById(R.id.pub_pay_submit_cb_fast_payment);
        mFastPaymentDescTv = (TextView)getView().findViewById(R.id.pub_pay_submit_cb_fast_payment_text);
        mFastPaymentLayout = (LinearLayout)getView().findViewById(R.id.pub_pay_submit_layout_fast_payment);
        mFastPaymentLine = getView().findViewById(R.id.pub_pay_submit_line_view_fast_payment);
        mBtnSure = (Button) getView().findViewById(R.id.pub_pay_btn_sure);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_find_password_submit);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitleBar("找回密码", true);
        mActivity = (FindPasswordActivity) getActivity();
        // myBundle carries the arguments set in startFragmentToFindPasswordSubmit. The activity
        // state is only read when those arguments exist.
        if (myBundle != null) {
            mFindPassword = mActivity.getFindPassword();
            mFindPasswordCardBinResult = (FindPasswordCardBinResult) myBundle.getSerializable("FindPasswordCardBinResult");
        }
        // Without any of the three inputs the whole activity is closed. The early return leaves
        // the button without a listener and the fields unset.
        if (myBundle == null || mFindPassword == null || mFindPasswordCardBinResult == null) {
            mActivity.finish();
            return;
        }

        mBtnSure.setOnClickListener(new SynchronousOnClickListener(this));
        // Stays disabled until the input watcher in initInputFields reports valid input.
        mBtnSure.setEnabled(false);
        mTxBankCardNo.setText(FormatUtils.formatCardNo(mFindPasswordCardBinResult.data.localCardNo, 4));
        mTxBankName.setText(mFindPasswordCardBinResult.data.bankName);
        ImageUtils.fillImage(mImgBankIcon, mFindPasswordCardBinResult.data.bankLogoUrl);
        
        //初始化协议复选框
        CardBinTipInfo cardBinTipInfo = mFindPasswordCardBinResult.data.cardbinTipInfo;
        CardBinTipInfo.TipInfo tipInfo = null;
        if (cardBinTipInfo != null) {
            tipInfo = cardBinTipInfo.bindCardTip;
        }
        
        // With no bind-card tip the whole bind row is hidden and the bind flag later sent is ""
        // because the box stays unchecked.
        if (tipInfo != null) {
            if (tipInfo.hasCheckBox()) {
                mCbBind.setVisibility(View.VISIBLE);
            } else {
                mCbBind.setVisibility(View.GONE);
            }
            mCbBind.setChecked(tipInfo.isSelected());
            String text = tipInfo.text;
            // Needed so the ClickableSpan below receives taps. The spanned string set at the end
            // of this block replaces the HTML-rendered text, so it is what stays on screen.
            mCbBindText.setText(Html.fromHtml(tipInfo.text));
            mCbBindText.setMovementMethod(LinkMovementMethod.getInstance());
            
            QSpannableString cbBindTextSpan = new QSpannableString(text);
            final CardBinTipInfo.TipInfo bindCardTip = tipInfo;
            String hrefText = tipInfo.hrefText;
            // Example: text "Agree Terms" and hrefText "Terms" give start 6 and end 11. If
            // hrefText is absent from the text, start is -1 and no span is added.
            int start = text.indexOf(hrefText);
            int end = start + hrefText.length();
            if (start >= 0) {
                cbBindTextSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        QASMDispatcher.dispatchVirtualMethod(this, widget,
                                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                        // The guard tests the result's agreementUrl, but the page opened is the
                        // tip's own hrefUrl.
                        if (!TextUtils.isEmpty(mFindPasswordCardBinResult.data.agreementUrl)) {
                            StartComponent.gotoHytiveWebView(mActivity, bindCardTip.hrefUrl);
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Keeps the link color from the span below but drops the default
                        // underline.
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // EXCLUSIVE_EXCLUSIVE keeps the color and click range from growing when text is
                // inserted at either edge.
                cbBindTextSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#0da6df")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            mCbBindText.setText(cbBindTextSpan);
            
        } else {
            mCbBind.setVisibility(View.GONE);
            mCbBindText.setVisibility(View.GONE);
            mBindLayout.setVisibility(View.GONE);
        }
        
        //初始化快捷支付
        dealWithFastPaymentTip(cardBinTipInfo != null ? cardBinTipInfo.fastPaymentTip : null);
        initInputFields();
    }

    /**
     * Configures the NeedFieldPayView: validity callback, verification-code sending data, and
     * which card-holder fields to show.
     */
    private void initInputFields() {
        mInputFields.setInputWatcher(new NeedFieldPayView.InputWatcher() {
            @Override
            public void inputChanged(NeedFieldPayView view) {
                // Uses the loose isValidate for enabling only. The stricter check runs again on
                // tap in onClick.
                mBtnSure.setEnabled(view.isValidate());
            }
        });
        mInputFields.setSendVcodeInfo(mFindPasswordCardBinResult.data.sendVcodeInfo);
        // Card and user details the input view uses when it sends a verification code. pBankCode
        // is mapped onto bankCode here.
        TelCodeParam telCodeParam = new TelCodeParam();
        telCodeParam.userId = mFindPassword.userId;
        telCodeParam.amount = mFindPasswordCardBinResult.data.amount;
        telCodeParam.cardType = mFindPasswordCardBinResult.data.cardType;
        telCodeParam.cardNo = mFindPasswordCardBinResult.data.localCardNo;
        telCodeParam.bankName = mFindPasswordCardBinResult.data.bankName;
        telCodeParam.pmCode = mFindPasswordCardBinResult.data.pmCode;
        telCodeParam.tppCode = mFindPasswordCardBinResult.data.tppCode;
        telCodeParam.bankCode = mFindPasswordCardBinResult.data.pBankCode;
        mInputFields.setTelCodeParam(telCodeParam);

        PayNeedItems bankNeedFields = mFindPasswordCardBinResult.data.bankNeedFields;
        // Modifies the shared result object in place, attaching the server-provided help pictures
        // to the CVV2 and expiry fields when those fields are requested.
        if (bankNeedFields.cvv2 != null) bankNeedFields.cvv2.cHelpStr = mFindPasswordCardBinResult.data.cvv2Pic;
        if (bankNeedFields.expiredDate != null) bankNeedFields.expiredDate.cHelpStr = mFindPasswordCardBinResult.data.validPic;
        // A phone already known from the recovery flow is pre-filled and locked, so the code goes
        // to that number. An empty phone leaves the field editable.
        if (bankNeedFields.phone != null && !TextUtils.isEmpty(mFindPassword.phone)) {
            bankNeedFields.phone.cAutoFill = mFindPassword.phone;
            bankNeedFields.phone.cReadOnly = true;
        }
        mInputFields.setBankNeedFields(bankNeedFields);
    }

    /**
     * Pushes this fragment with the card-bin result as its argument. If a fragment with TAG is
     * already in the manager, nothing happens and the new result is discarded.
     */
    public static void startFragmentToFindPasswordSubmit(FragmentActivity activity, FindPasswordCardBinResult findPasswordCardBinResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FindPasswordCardBinResult", findPasswordCardBinResult);

        Fragment qTransFragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (qTransFragment == null) {
            qTransFragment = new FindPasswordSubmitFragment();
            qTransFragment.setArguments(bundle);
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // Order is enter, exit, pop-enter, pop-exit, so back navigation slides the previous
            // screen in from the left.
            transaction.setCustomAnimations(
                    R.anim.pub_pay_slide_in_right,
                    R.anim.pub_pay_slide_out_left,
                    R.anim.pub_pay_slide_in_left,
                    R.anim.pub_pay_slide_out_right_medium);
            transaction.replace(R.id.pub_pay_fragmentContainer, qTransFragment, TAG);
            // Back-stack entry lets the back key return to the previous step.
            transaction.addToBackStack(TAG);
            // Allows committing after the activity saved its state, at the cost of the transaction
            // possibly being lost on restore.
            transaction.commitAllowingStateLoss();

        }
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        super.onClick(v);
        // Only the confirm button is handled here. Other views fall through to the base class
        // handling above.
        if (v.equals(mBtnSure)) {
            // When strict validation fails, no request is sent. Any message shown then comes from
            // the input view.
            if (mInputFields.isStrictValidate()) {
                doUserAuthValidate();
            }
        }
    }

    /**
     * Merges card data from the card-bin result with the user-entered values from mInputFields
     * into one validation request. The response arrives in onMsgSearchComplete.
     */
    private void doUserAuthValidate() {
        UserAuthValidateParam param = new UserAuthValidateParam();
        param.amount = mFindPasswordCardBinResult.data.amount;
        param.bankId = mFindPasswordCardBinResult.data.bankId;
        param.cardNo = mFindPasswordCardBinResult.data.localCardNo;
        NeedFieldPayView.ViewParams viewParams = mInputFields.getViewParams();
        param.cvv2 = viewParams.cvv2;
        param.expiredDate = viewParams.expiredDate;
        param.cardHolderName = viewParams.cardHolderName;
        param.idType = viewParams.idType;
        param.cardHolderId = viewParams.cardHolderId;
        param.phone = viewParams.phone;
        param.telCode = viewParams.telCode;
        // Assumes sendVcodeInfo is non-null; it was also passed to the input view in
        // initInputFields.
        param.vcodeBusiType = mFindPasswordCardBinResult.data.sendVcodeInfo.vcodeBusiType;
        // "Y" when the bind-card box is checked, otherwise an empty string, including when the box
        // is hidden.
        param.bindCard = mCbBind.isChecked() ? "Y" : "";
        param.userId = mFindPassword.userId;
        param.pmCode = mFindPasswordCardBinResult.data.pmCode;
        param.pBankCode = mFindPasswordCardBinResult.data.pBankCode;
        param.tppCode = mFindPasswordCardBinResult.data.tppCode;
        NetworkParam netParam = Request.getRequest(param, PayServiceMap.USER_AUTH_VALIDATE);
        netParam.progressMessage = "正在获取数据...";
        // The request is sent to the card-bin result's findPwdAndBindCardURL rather than a fixed
        // address.
        netParam.dataBuilder = PayDataBuilder.createDataBuilder(netParam, mFindPasswordCardBinResult.data.findPwdAndBindCardURL, true);
        // BLOCK and ADD_CANCELSAMET are passed to the request layer, which calls taskCallback on
        // completion.
        Request.startRequest(taskCallback, netParam, RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        // Results for other keys are left to the base class call above.
        if (param.key instanceof PayServiceMap) {
            switch ((PayServiceMap) param.key) {
                case USER_AUTH_VALIDATE:
                    UserAuthValidateResult businessResult = (UserAuthValidateResult) param.result;
                    // Reports the status before acting on it. A JSON or reporting failure is only
                    // logged, so it never blocks the result handling below.
                    try{
                        JSONObject qadJson = new JSONObject();
                        qadJson.put("status", businessResult.status);
                        StartComponent.sendQadInfo(29,qadJson.toString());
                    } catch (Exception e) {
                        QLog.e(e);
                    }

                    // Constant-first equals also treats a null status as failure. On "0" the tel
                    // code is returned to FindPasswordActivity with RESULT_OK.
                    if ("0".equals(businessResult.status)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("telcode", businessResult.data.telCode);
                        mActivity.qBackForResult(Activity.RESULT_OK, bundle);
                    } else {
                        // Any other status keeps the user on this screen with the server's
                        // statusmsg in an alert.
                        qShowAlertMessage(R.string.pub_pay_notice, businessResult.statusmsg);
                    }
                    break;
            }
        }
    }
    
    /**
     * 首次使用快捷支付提示
     */
    private void dealWithFastPaymentTip(final CardBinTipInfo.TipInfo tipInfo) {
        // Mirrors the bind-tip block but skips HTML rendering. The link always opens hrefUrl with
        // no URL check.
        if (tipInfo != null) {
            mFastPaymentLayout.setVisibility(View.VISIBLE);
            mFastPaymentLine.setVisibility(View.VISIBLE);
            // The row stays visible even when the checkbox is hidden, so the description text
            // still shows.
            mFastPaymentCb.setVisibility(tipInfo.hasCheckBox() ? View.VISIBLE : View.GONE);
            mFastPaymentCb.setChecked(tipInfo.isSelected());
            StringBuffer strBuffer = new StringBuffer(tipInfo.text);
            mFastPaymentDescTv.setText(strBuffer);
            mFastPaymentDescTv.setMovementMethod(LinkMovementMethod.getInstance());
            
            String href = tipInfo.hrefText;
            int start = strBuffer.indexOf(href);
            // Same lookup rule as the bind tip: start is -1 when href is not in the text, and then
            // no span is applied.
            int end = start + href.length();
            
            QSpannableString span = new QSpannableString(strBuffer);
            if (start >= 0) {
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        QASMDispatcher.dispatchVirtualMethod(this, widget,
                                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                        // Uses getActivity() at tap time, unlike the bind tip, which uses the
                        // stored mActivity.
                        StartComponent.gotoHytiveWebView(getActivity(),tipInfo.hrefUrl);
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#0da6df")),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mFastPaymentDescTv.setText(span);
        } else{
            // Hiding both the layout and its divider leaves no empty gap.
            mFastPaymentLayout.setVisibility(View.GONE);
            mFastPaymentLine.setVisibility(View.GONE);
        }
    }

}
