/*
 * Runs a dialog-style screen where a user redeems a red-envelope exchange code, switching among
 * three layouts held in dialogStyleCode: login prompt, code input and share prompt. The bottom
 * button acts according to the current style: login starts a login screen whose return is checked
 * in onActivityResult, input sends the code to the pay server, and share starts the share screen
 * from the last response. The server's status code in onMsgSearchComplete decides whether the
 * dialog closes, returns to input with a message, moves to sharing or falls back to login.
 */
package com.lantalio.pay.inner.activity.manager.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.ShareUtils;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.RedEnvelopeExchangeParam;
import com.lantalio.pay.inner.data.response.RedEnvelopeExchangeResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.viewassist.ImageUtils;
import com.lantalio.tools.log.QLog;

/**
 * 兑换红包界面
 */
public class RedEnvelopeExchangeActivity extends BasePayActivity {
    /**
     * 兑换红包成功后返回给调用页面的resultCode
     */
    public static final int RESULT_CODE_FOR_REDENVELOPE_EXCHANGE = 2001;
    /**
     * 打开登录界面时调用startActivityForResult时传入的requestCode
     */
    private static final int REQUEST_CODE_FOR_LOGIN_FOR_REDENVELOPE_EXCHANGE = 1001;

    /**
     * 标题，仅在输入兑换码样式下显示
     */
    private TextView mTvTitle;
    /**
     * 关闭按钮
     */
    private ImageView mBtnClose;

    /**
     * 错误提示语
     */
    private TextView mTvErrTips;
    /**
     * 兑换码输入框
     */
    private EditText mEtCodeInput;

    /**
     * 大的提示语，登录提示、分享提示都由它来显示
     */
    private TextView mTvBigTips;

    /**
     * 底部操作按钮，有登录、兑换红包、分享三个状态
     */
    private Button mBtnSubmit;

    /**
     * 显示兑换码输入框
     */
    private static final int INPUT_STYLE = 1;
    /**
     * 显示登录提示
     */
    private static final int LOGIN_STYLE = 0;
    /**
     * 显示分享提示
     */
    private static final int SHARE_STYLE = 2;

    /**
     * 数值必须是上面三个静态变量中的某一个
     */
    private int dialogStyleCode = LOGIN_STYLE;

    /**
     * 兑换红包接口返回的数据
     */
    private RedEnvelopeExchangeResult result;


    /**
     * Binds the six views that setDialogByStyleCode and the click handlers use; these fields must
     * be set before any style is applied, or the style switch dereferences null views.
     */
    @Override
    protected void initViewById() {
        mTvTitle = ((TextView) findViewById(R.id.pub_pay_tv_title));
        mBtnClose = ((ImageView) findViewById(R.id.pub_pay_btn_close));
        mTvErrTips = ((TextView) findViewById(R.id.pub_pay_tv_err_tips));
        mEtCodeInput = ((EditText) findViewById(R.id.pub_pay_et_code_input));
        mTvBigTips = ((TextView) findViewById(R.id.pub_pay_tv_big_tips));
        mBtnSubmit = ((Button) findViewById(R.id.pub_pay_btn_submit));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_redenvelope_exchange);



        // The starting style depends only on whether the user check passes now: a valid user goes
        // straight to code input, anyone else sees the login prompt.
        if (UCUtils.getInstance().userValidate()) {
            dialogStyleCode = INPUT_STYLE;
        } else {
            dialogStyleCode = LOGIN_STYLE;
        }

        setDialogByStyleCode(dialogStyleCode);


        // Both buttons get a listener built around this activity, so clicks end up in onClick
        // below, which tells them apart by view.
        mBtnClose.setOnClickListener(new SynchronousOnClickListener(this));
        mBtnSubmit.setOnClickListener(new SynchronousOnClickListener(this));


        // Only afterTextChanged does work; the other two callbacks are required by TextWatcher and
        // left empty.
        mEtCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing any character empties the error text but leaves its visibility as is;
                // clearing the field back to empty does not touch the tip.
                if (!TextUtils.isEmpty(s.toString())) {
                    mTvErrTips.setText("");
                }
            }
        });
    }


    /**
     * 根据 styleCode 设置界面样式
     */
    private void setDialogByStyleCode(int styleCode) {
        // Every branch hides the error tip, so callers that want an error shown must set it after
        // this call. A value outside the three style constants changes nothing.
        switch (styleCode) {
            case LOGIN_STYLE:
                mTvTitle.setVisibility(View.GONE);
                mTvErrTips.setVisibility(View.GONE);
                mEtCodeInput.setVisibility(View.GONE);

                mTvBigTips.setVisibility(View.VISIBLE);
                mTvBigTips.setText(getString(R.string.pub_pay_redenvelope_exchange_login_tips));
                mBtnSubmit.setText(getString(R.string.pub_pay_redenvelope_exchange_login));
                mBtnSubmit.setBackgroundResource(R.drawable.pub_pay_button_red_bg_selector);
                break;

            case INPUT_STYLE:
                mTvTitle.setVisibility(View.VISIBLE);
                mTvErrTips.setVisibility(View.GONE);
                mEtCodeInput.setVisibility(View.VISIBLE);

                mTvBigTips.setVisibility(View.GONE);
                mBtnSubmit.setText(getString(R.string.pub_pay_redenvelope_exchange_submit));
                mBtnSubmit.setBackgroundResource(R.drawable.pub_pay_button_red_bg_selector);
                break;

            case SHARE_STYLE:
                mTvTitle.setVisibility(View.GONE);
                mTvErrTips.setVisibility(View.GONE);
                mEtCodeInput.setVisibility(View.GONE);

                mTvBigTips.setVisibility(View.VISIBLE);
                // Share style blanks the big tip; setDialogToShareStyle fills in the server
                // message afterwards.
                mTvBigTips.setText("");
                mBtnSubmit.setText(getString(R.string.pub_pay_redenvelope_exchange_share));
                mBtnSubmit.setBackgroundResource(R.drawable.pub_pay_button_blue_bg_selector);
                break;
        }
    }

    /**
     * 设置成输入兑换码界面，并显示错误提示
     */
    private void setDialogToInputStyle(String errTip) {
        dialogStyleCode = INPUT_STYLE;
        setDialogByStyleCode(dialogStyleCode);
        // This runs after the style reset because setDialogByStyleCode has just hidden the tip; an
        // empty or null errTip leaves it hidden.
        if (TextUtils.isEmpty(errTip)) {
            mTvErrTips.setVisibility(View.GONE);
        } else {
            mTvErrTips.setVisibility(View.VISIBLE);
            mTvErrTips.setText(errTip);
        }
    }

    /**
     * 设置成分享界面
     * @param shareTip 分享提示语
     */
    private void setDialogToShareStyle(String shareTip) {
        // The input box is about to be hidden, so the soft keyboard is closed first.
        hideSoftInput();
        dialogStyleCode = SHARE_STYLE;
        setDialogByStyleCode(dialogStyleCode);
        // Set after the style switch, which would otherwise overwrite this text with an empty
        // string.
        mTvBigTips.setText(shareTip);
    }

    @Override
    public void onClick(View v) {
        // Passes the click and the onClick signature string to QASMDispatcher before the activity
        // handles it.
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (v.equals(mBtnClose)) {
            finish();

        } else if (v.equals(mBtnSubmit)) {
            // The submit button has no action of its own; what it does is chosen entirely by the
            // current dialogStyleCode.
            submitClick(dialogStyleCode);

        }
    }


    /**
     * 底部按钮的点击响应
     * @param styleCode 各个数值对应意义，可参考上面 styleCode 的意义说明
     */
    private void submitClick(int styleCode) {
        switch (styleCode) {
            case LOGIN_STYLE:
                // Login starts for result with request code 1001 so onActivityResult can recognise
                // this return and pick the next style.
                StartComponent.gotoLoginWithOtherRequest(this, "", REQUEST_CODE_FOR_LOGIN_FOR_REDENVELOPE_EXCHANGE);
                break;

            case INPUT_STYLE:
                submitRedEnvelopeCode();
                break;

            case SHARE_STYLE:
                share();
                break;
        }
    }

    /**
     * 输入兑换码然后兑换红包
     */
    private void submitRedEnvelopeCode() {
        // Trimming means a code made only of spaces counts as empty and triggers the missing-code
        // tip instead of a request.
        String codeStr = mEtCodeInput.getText().toString().trim();

        if (TextUtils.isEmpty(codeStr)) {
            setDialogToInputStyle("您还没有输入兑换码！");
            return;
        }

        // The user is checked again just before sending, since the session may have ended after
        // the dialog opened; in that case the dialog drops back to the login prompt with no error
        // text.
        if (!UCUtils.getInstance().userValidate()) {
            dialogStyleCode = LOGIN_STYLE;
            setDialogByStyleCode(dialogStyleCode);
            return;
        }

        // The request carries the typed code plus the current user's name, id, uuid and phone from
        // UCUtils.
        RedEnvelopeExchangeParam param = new RedEnvelopeExchangeParam();
        param.exchgCode = codeStr;
        param.username = UCUtils.getInstance().getUsername();
        param.userId = UCUtils.getInstance().getUserid();
        param.uuid = UCUtils.getInstance().getUuid();
        param.mobileNo = UCUtils.getInstance().getPhone();

        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.REDENVELOPE_EXCHANGE);
        // The endpoint is the configured pay base URL with "/exchgcoupon/exchg" appended.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getPayUrl()
                + "/exchgcoupon/exchg", true);
        // The answer arrives later in onMsgSearchComplete on success or onNetError on failure,
        // both handled below.
        Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
    }


    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Only keys of type PayServiceMap are handled, and among them only the exchange request.
        if (param.key instanceof PayServiceMap) {
            switch ((PayServiceMap) param.key) {

                case REDENVELOPE_EXCHANGE:
                    // The response is kept in a field because share() later reads its share
                    // information.
                    result = (RedEnvelopeExchangeResult) param.result;

                    switch (result.status) {
                        // Status 0 sets result code 2001 so the calling page knows the exchange
                        // succeeded.
                        case 0:// 兑换成功，关闭浮层页面并把结果返回给调用页面
                            setResult(RESULT_CODE_FOR_REDENVELOPE_EXCHANGE);
                            finish();
                            break;

                        // These statuses send the user back to the input box with the server's
                        // message as the error tip, for example 103 shows statusmsg under the code
                        // field.
                        case 1:
                        case 101:
                        case 102:
                        case 103:
                        case 104:
                            setDialogToInputStyle(result.statusmsg);
                            break;

                        // Statuses 201 and 202 switch to the share layout, showing the server
                        // message as the big tip; the stored result supplies what is shared.
                        case 201:
                        case 202:
                            setDialogToShareStyle(result.statusmsg);
                            break;

                        // Status 601 removes the cookie and shows the login prompt, so the next
                        // submit starts login again.
                        case 601:
                            UCUtils.getInstance().removeCookie();
                            dialogStyleCode = LOGIN_STYLE;
                            setDialogByStyleCode(dialogStyleCode);
                            break;

                        // Any other status leaves the dialog unchanged.
                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }


    @Override
    public void onNetError(NetworkParam param) {
        // Only requests flagged as blocking are handled: the dialog returns to input with a retry
        // message and the progress indicator is closed.
        if (param.block) {
            setDialogToInputStyle("网络请求失败，请稍后再试~");
            onCloseProgress(param);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login request started from this dialog is handled; the result code is ignored
        // and the login check alone decides whether to show input or close.
        if (requestCode == REQUEST_CODE_FOR_LOGIN_FOR_REDENVELOPE_EXCHANGE) {
            if (UCUtils.getInstance().userValidate()) {// 登录成功，设置界面显示成输入兑换码形式
                dialogStyleCode = INPUT_STYLE;
                setDialogByStyleCode(dialogStyleCode);
            } else {// 否则，用户取消登录，就关闭浮层界面
                finish();
            }
        }

        // Called last, so every request code, including the login one, still reaches the base
        // class.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 分享
     */
    private void share() {
        // The share work runs on a new thread, and qStartShareActivity is called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If no exchange response with share information has been stored, the thread ends
                // and nothing is shared.
                if (result != null
                        && result.data != null
                        && result.data.exchgCodeShareInfo != null) {

                    Bitmap thumb = ImageUtils.getResource(result.data.exchgCodeShareInfo.picKeyInResMap);
                    // When no image is found under picKeyInResMap, the launcher icon is decoded as
                    // the thumbnail instead.
                    if (thumb == null) {
                        thumb = BitmapFactory.decodeResource(getResources(), R.drawable.pub_pay_ic_launcher);
                    }
                    qStartShareActivity(result.data.exchgCodeShareInfo.shareTitle,
                            result.data.exchgCodeShareInfo.shareMsg,
                            result.data.exchgCodeShareInfo.shareBgUrl,
                            thumb,
                            "comm_share");
                }
            }
        }).start();
    }

    /**
     * Packs title, content and URL into a JSON string under the params key, and adds the bitmap
     * (only when non-null) and the share type to a Bundle before opening the share screen.
     */
    public void qStartShareActivity(String title, String content, String url, Bitmap bitmap, String type) {
        JSONObject jsondata = new JSONObject();
        jsondata.put("title", title);
        jsondata.put("content", content);
        jsondata.put("shareUrl", url);

        Bundle bundle = new Bundle();
        if (bitmap != null) {
            bundle.putParcelable(ShareUtils.BUNDLE_KEY_SHAREBMP, bitmap);
        }
        String data = null;
        // Serialisation and the share start sit in one try, so any exception is only logged and
        // the dialog stays where it was.
        try {
            data = jsondata.toJSONString();
            bundle.putString(ShareUtils.BUNDLE_KEY_PARAMS, data);
            bundle.putString(ShareUtils.BUNDLE_KEY_SHARETYPE, type);
            ShareUtils.startShareActivity(this, bundle);
        } catch (Exception e) {
            QLog.e(e);
        }
    }
}
