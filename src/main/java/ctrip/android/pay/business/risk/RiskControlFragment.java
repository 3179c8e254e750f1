/*
 * Shows an SMS verification screen for a payment risk check: the user asks for a code sent to a
 * masked phone number, then submits the code to the server. The host must call
 * setRiskSubmitRequestInfo and setSubType before the view is created, because initView and its
 * page logging read both at once. Tapping send passes a network check and calls sendGetVerifyCode;
 * its callback starts the countdown and stores the server reference ID on the shared
 * RiskSubtypeInfo. Tapping finish checks the input and calls sendVerifyInputCode, which records
 * pass or fail on that same subtype. On a pass it hands the subtype to RiskCtrlProcProxy, which
 * removes this fragment and resumes the caller's blocked process.
 */
package ctrip.android.pay.business.risk;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.component.PayCtripEditableInfoBarWithClearButton;
import ctrip.android.pay.business.component.PayPhoneGetVerifyView;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.utils.CardInforUtil;
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel;
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.server.service.CheckVerificationCodeResponse;
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtil;
import ctrip.android.pay.foundation.util.ViewUtil;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.comm.SOTPClient;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RiskControlFragment extends CtripServiceFragment
        implements IOnKeyBackEvent {

    /**
     * Every method below first calls PatchProxy.proxy with this field; when the result is
     * supported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String RISK_CONTROL_SESSION = "RISK_CONTROL_SESSION";

    private static final String SESSION_GET_VERIFY_CODE = RISK_CONTROL_SESSION + "SESSION_GET_VERIFY_CODE";
    private static final String SESSION_VERIFY_INPUT_CODE = RISK_CONTROL_SESSION + "SESSION_VERIFY_INPUT_CODE";
    /**
     * Gives the phone number to show, the order and request IDs and business type for logging, and
     * the pay token for the code request; it must be set before onCreateView.
     */
    private RiskSubmitRequestInfo riskSubmitRequestInfo;
    private PayPhoneGetVerifyView phoneVerifyView;
    private PayCtripEditableInfoBarWithClearButton ceibPhoneVerifyCode;
    /**
     * Shared with the caller. The SMS callbacks write riskCtrlPassed, verifyCodeFromInput and
     * referenceID here, and its risk_PayType picks the log page ID.
     */
    private RiskSubtypeInfo subType;

    /**
     * This may be null. The success callback checks for null before handing off, but
     * consumeKeyBackEvent calls it directly.
     */
    private IExcuteBlockProcess mExcuteBlockProcess;
    /**
     * Defaults to 0, so sendVerifyInputCode uses verifyRiskCtrlCodeV2 unless the host sets it to
     * RiskCtrlProcProxy.FROM_FAST_PAY.
     */
    private int fromPage;

    public RiskControlFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 14885, new Class[]{Bundle.class}).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);

        // Keeps the fragment arguments in the inherited mExtraData field.
        mExtraData = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 14886, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        // The layout is inflated with no parent, so the container's layout params are not applied
        // to the root.
        View view = inflater.inflate(R.layout.pay_risk_ctrl_layout, null);
        initView(view);
        return view;
    }


    private void initView(View riskControlInnerView) {
        if (PatchProxy.proxy(new Object[]{riskControlInnerView}, this, changeQuickRedirect, false, 14887, new Class[]{View.class}).isSupported) {
            return;
        }
        CtripTitleView titleView = (CtripTitleView) riskControlInnerView.findViewById(R.id.ctv_pay_risk_ctrl_title_bar);
        titleView.setLeftButtonIconfontColor(PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_333333));
        // 88dp is turned into pixels once and given to both rows, so the phone label and the code
        // label line up.
        int labelWidth = ViewUtil.INSTANCE.dp2px(88);

        // Logs the page view now, which reads subType and riskSubmitRequestInfo, so both must
        // already be set.
        recordLogPage();

        phoneVerifyView = (PayPhoneGetVerifyView) riskControlInnerView.findViewById(R.id.vPhoneGetVerify);
        // The phone row is display-only: it can't be edited, has no arrow, and only its send
        // button responds.
        phoneVerifyView.setEditable(false);
        phoneVerifyView.setClickable(false);
        phoneVerifyView.setHasArrow(false);
        phoneVerifyView.setLabelWidth(labelWidth);
        phoneVerifyView.setValueGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        phoneVerifyView.setPhoneNo(CardInforUtil.getSpecialPhoneNumber(riskSubmitRequestInfo.showPhoneNumber));
        phoneVerifyView.setSendButtonClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14899, new Class[]{View.class}).isSupported) {
                    return;
                }
                // When offline, the user sees a toast and no request is sent, so the button stays
                // as it is.
                if (!NetworkStateUtil.checkNetworkState()) {
                    CommonUtil.showToast(getString(R.string.pay_no_network));
                    return;
                }
                recordLogCode("_getsms");
                // The button is deselected and a spinner shown; GetVerifyCodeServerInterface later
                // restarts the timer or resets the button.
                phoneVerifyView.setSelected(false);
                phoneVerifyView.showProgressCircle();
                sendGetVerifyCode();
            }
        });
        phoneVerifyView.setRiskControl(true);

        ceibPhoneVerifyCode = (PayCtripEditableInfoBarWithClearButton) riskControlInnerView.findViewById(R.id.ceibPhoneVerifyCode);
        ceibPhoneVerifyCode.setLabelWidth(labelWidth);
        TextView pay_finish = riskControlInnerView.findViewById(R.id.pay_finish);
        pay_finish.setBackgroundResource(CodeBasedThemeHelper.getButtonBackgroundId());
        pay_finish.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 14900, new Class[]{View.class}).isSupported) {
                    return;
                }
                recordLogCode("_submit");
                processVerifing();
            }
        });
    }


    private void processVerifing() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14890, new Class[0]).isSupported) {
            return;
        }
        // checkData returns an empty string when the input is usable, and the message to show
        // otherwise.
        String ret = checkData();
        if (!StringUtil.emptyOrNull(ret)) {
            CommonUtil.showToast(ret);
            return;
        }
        sendVerifyInputCode(ceibPhoneVerifyCode.getEditorText());
    }

    private void recordLogCode(String pageCode) {
        if (PatchProxy.proxy(new Object[]{pageCode}, this, changeQuickRedirect, false, 14889, new Class[]{String.class}).isSupported) {
            return;
        }
        String pageId = null;
        // Throws if subType was never set. Wallet and Traval share one page ID.
        switch (subType.risk_PayType) {
            case Wallet://这个对应礼品卡
            case Traval://这个对应礼品卡
                pageId = "pay_sms_verification_lipin";
                break;
            case Credit:
                pageId = "pay_sms_verification_creditcard";
                break;
            case Cash:
                pageId = "pay_sms_verification_cash";
                break;
            case Third://第三方
                pageId = "pay_sms_verification_third";
                break;
            case Guarantee://担保
                pageId = "pay_sms_verification_guarantee";
                break;
            case OtherFncExPayway:
                pageId = "pay_sms_verification_loanpay";
                break;
            // Any other pay type leaves pageId null, and the log call below is still made with
            // that null.
            default:

        }
        // For example, Credit with "_getsms" gives "pay_sms_verification_creditcard_getsms". With
        // "" the ID stays "pay_sms_verification_creditcard".
        if (pageId != null) {
            pageId = pageId + pageCode;
        }
        // An empty suffix, as recordLogPage passes, logs a page view with the page view identity.
        // Any other suffix logs an action.
        if (StringUtil.isEmpty(pageCode)) {
            PayUbtLogUtil.INSTANCE.payLogPage(pageId, riskSubmitRequestInfo.orderID + "",
                    riskSubmitRequestInfo.requestID, riskSubmitRequestInfo.buzTypeEnum + "", ViewUtil.INSTANCE.findPageviewIdentify(this));
        } else {
            PayUbtLogUtil.INSTANCE.payLogAction(pageId, riskSubmitRequestInfo.orderID + "",
                    riskSubmitRequestInfo.requestID, riskSubmitRequestInfo.buzTypeEnum + "");
        }


    }

    private void recordLogPage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14888, new Class[0]).isSupported) {
            return;
        }
        recordLogCode("");

    }

    private String checkData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14892, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        String ret = "";
        // Only checks that some code was typed; its length and content are left to the server.
        if (StringUtil.emptyOrNull(ceibPhoneVerifyCode.getEditorText())) {
            ret = getString(R.string.empty_verify_code);
        }
        return ret;
    }

    /**
     * 获取验证码接口
     */
    private void sendGetVerifyCode() {
        // A new result model goes both to the request builder and to the callback, so the callback
        // reads referenceID and result from the same object the request fills.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14894, new Class[0]).isSupported) {
            return;
        }
        PhoneVerifyCodeResultModel resultModel = new PhoneVerifyCodeResultModel();
        GetVerificationCodeRequest.getInstance(resultModel, true)
                .buildRequestToRisk(riskSubmitRequestInfo, 8, riskSubmitRequestInfo.payToken)
                .sendVerificationCodeService(new GetVerifyCodeServerInterface(resultModel));
    }


    private void sendVerifyInputCode(String code) {
        if (PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false, 14893, new Class[]{String.class}).isSupported) {
            return;
        }
        PaySOTPCallback<CheckVerificationCodeResponse> callback = new PaySOTPCallback<CheckVerificationCodeResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSucceed(@org.jetbrains.annotations.NotNull CheckVerificationCodeResponse object) {
                if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 14901, new Class[]{CheckVerificationCodeResponse.class}).isSupported) {
                    return;
                }
                // Marks the check passed and keeps the typed code on the shared subtype before
                // handing it on, so the caller can read both.
                subType.riskCtrlPassed = true;
                subType.verifyCodeFromInput = ceibPhoneVerifyCode.getEditorText();
                if (mExcuteBlockProcess != null) {
                    // The handoff removes this fragment from the activity and then calls the
                    // caller's block process with subType.
                    RiskCtrlProcProxy.excuteBlockProcess(RiskControlFragment.this, mExcuteBlockProcess, subType);
                }
            }

            @Override
            public void onFailed(@Nullable SOTPClient.SOTPError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 14902, new Class[]{SOTPClient.SOTPError.class}).isSupported) {
                    return;
                }
                // On failure the subtype is reset to not passed with an empty code, and the error
                // is logged with the "_error" suffix. A toast is shown only when an error object
                // came back.
                subType.riskCtrlPassed = false;
                subType.verifyCodeFromInput = "";
                recordLogCode("_error");
                if (error != null) {
                    CommonUtil.showToast(error.errorInfo);
                }

            }

        };
        // The fast-pay flow uses verifyRiskCtrlCode; every other source page uses
        // verifyRiskCtrlCodeV2.
        if (fromPage != RiskCtrlProcProxy.FROM_FAST_PAY) {
            PayBusinessSOTPClient.INSTANCE.verifyRiskCtrlCodeV2(code, riskSubmitRequestInfo, 8, callback, null, getFragmentManager());
        } else {
            PayBusinessSOTPClient.INSTANCE.verifyRiskCtrlCode(code, riskSubmitRequestInfo, 8, callback, null, getFragmentManager());
        }
    }

    @Override
    public boolean consumeKeyBackEvent() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14895, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Hides the keyboard and tells the caller the user left the risk check. Returning false
        // leaves the back event unconsumed, so normal back handling still runs.
        CtripInputMethodManager.hideSoftInput(this);
        mExcuteBlockProcess.backFromRiskCtrl();
        return false;
    }

    @Override
    public void goBack(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 14891, new Class[0]).isSupported) {
            return;
        }
        // Builds a back key-down event and feeds it to the host activity, so leaving by goBack
        // runs the same key handling as a physical back press. The host must be a
        // CtripBaseActivity for the cast to hold.
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        ((CtripBaseActivity) getActivity()).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    public void setSubType(RiskSubtypeInfo subType) {
        this.subType = subType;
    }

    public void setRiskSubmitRequestInfo(RiskSubmitRequestInfo riskSubmitRequestInfo) {
        this.riskSubmitRequestInfo = riskSubmitRequestInfo;
    }

    public void setmExcuteBlockProcess(IExcuteBlockProcess mExcuteBlockProcess) {
        this.mExcuteBlockProcess = mExcuteBlockProcess;
    }

    /**
     * Handles the reply to the send-code request. Both outcomes copy the reference ID from the
     * shared result model onto subType, even when it is empty.
     */
    public class GetVerifyCodeServerInterface implements PaySOTPCallback<SendVerificationCodeResponse> {
        public static ChangeQuickRedirect changeQuickRedirect;
        public GetVerifyCodeServerInterface(@NotNull PhoneVerifyCodeResultModel resultModel){
            this.mResult = resultModel;
        }

        private PhoneVerifyCodeResultModel mResult;
        @Override
        public void onSucceed(@NotNull SendVerificationCodeResponse object) {
            if (PatchProxy.proxy(new Object[]{object}, this, changeQuickRedirect, false, 14904, new Class[]{SendVerificationCodeResponse.class}).isSupported) {
                return;
            }
            // The countdown starts on every successful reply, before result is checked.
            phoneVerifyView.startVerifyCodeTimer(false,true);
            subType.referenceID = mResult.referenceID;
            // A result of 0 needs nothing more. A nonzero result shows the server message, and
            // then 4 clears the typed code while any other value resets the send button at once so
            // the user can retry.
            if(mResult.result != 0){
                CommonUtil.showToast(mResult.reulstMessage);
                if(mResult.result == 4){
                    ceibPhoneVerifyCode.cleanEditorText();
                }else{
                    phoneVerifyView.resetVerifyBtnImmediately();
                }
            }
        }

        @Override
        public void onFailed(@Nullable SOTPClient.SOTPError error) {
            if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 14905, new Class[]{SOTPClient.SOTPError.class}).isSupported) {
                return;
            }
            // A transport failure stops the spinner and re-enables the send button.
            phoneVerifyView.hideProgressCricle();
            phoneVerifyView.resetVerifyBtnImmediately();
            subType.referenceID = mResult.referenceID;

        }
    }
}
