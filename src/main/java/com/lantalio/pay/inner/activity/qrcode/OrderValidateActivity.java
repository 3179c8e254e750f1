/*
 * Asks the user to re-enter the order's phone number and, when it matches, opens the given schema
 * link. Callers use startActivity, which puts the phone and schema into the bundle that onCreate
 * reads back. The validate button stays disabled until the field has text. A click compares the
 * trimmed input with the stored phone and shows an alert on mismatch. After a link is opened, a
 * flag makes the page finish when the user returns to it.
 */
package com.lantalio.pay.inner.activity.qrcode;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.BasePayActivity;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.view.common.InputView;
import com.lantalio.pay.outer.constants.Constants;

public class OrderValidateActivity extends BasePayActivity {
    public static final String ORDER_PHONE = "order_phone";
    public static final String SCHEMA = "schema";

    private InputView mPhoneInputView; // 手机号
    private Button mValidateBtn; // 验证按钮

    private String mOrderPhone;
    private String mSchema;
    /**
     * Set only after a link is opened; the next onResume then finishes this page.
     */
    private boolean mOnResumeShouldFinished = false;

    @Override
    protected void initViewById() {
        mPhoneInputView = (InputView) findViewById(R.id.pub_pay_phone_inputview);
        mValidateBtn = (Button) findViewById(R.id.pub_pay_bt_order_validate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pub_pay_layout_activity_ordervalidate);
        setTitleBar("订单验证", true, new TitleBarItem[0]);
        mOrderPhone = myBundle.getString(ORDER_PHONE);
        mSchema = myBundle.getString(SCHEMA);
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOnResumeShouldFinished) {
            // 停留在当前页面，跳转到其他页面，其他页面finish后，返回到本页面时，本页面finish
            finish();
        }
    }

    private void initEvent() {
        // Disabled until the first text change; the watcher then enables it for any non-empty
        // text, whitespace included, which the click handler rejects after trimming.
        mValidateBtn.setEnabled(false);
        mValidateBtn.setOnClickListener(new SynchronousOnClickListener(this));

        // Phone input type, so the keyboard offers a phone-style layout.
        mPhoneInputView.getInputEditText().setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneInputView.getInputEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mValidateBtn.setEnabled(s.toString().length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        openSoftinput(mPhoneInputView.getInputEditText());
    }

    public static void startActivity(IBaseActFrag frag, String orderPhone, String schema) {
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_PHONE, orderPhone);
        bundle.putString(SCHEMA, schema);
        frag.qStartActivity(new Intent(frag.getContext(), OrderValidateActivity.class).putExtras(bundle));
    }

    @Override
    public void onClick(View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        super.onClick(view);

        if (view == null) {
            return;
        }

        // Clicks on any view other than the validate button need no handling here beyond the base
        // class.
        if (view.equals(mValidateBtn)) {
            String inputPhone = mPhoneInputView.getInputEditText().getText().toString().trim();
            // Empty or whitespace-only input shows an error tip on the field instead of an alert.
            if (TextUtils.isEmpty(inputPhone)) {
                showErrorTip(
                        mPhoneInputView.getInputEditText(),
                        getString(R.string.pub_pay_can_not_be_empty,
                                getString(R.string.pub_pay_phone_num)));
                return;
            }

            // Exact string match against the stored phone; if no phone was passed in, nothing
            // matches, so the mismatch alert shows.
            if (inputPhone.equals(mOrderPhone)) {
                // A matching phone with no schema does nothing.
                if (TextUtils.isEmpty(mSchema)) {
                    return;
                }
                // Only links that start with one of the two scheme constants followed by "://" are
                // opened; any other scheme is ignored without a message.
                if (mSchema.startsWith(Constants.SCHEME_QUNARAPHONE() + "://")
                        || mSchema.startsWith(Constants.SCHEME_HTTP() + "://")) {
                    StartComponent.gotoScheme(this, mSchema);
                    mOnResumeShouldFinished = true;
                    return;
                }
            } else {
                qShowAlertMessage(getString(R.string.pub_pay_tp_info_title), getString(R.string.pub_pay_tip_phone_number_notsame));
            }
        }
    }
}
