/*
 * A container that holds one PayPhoneGetVerifyView, the SMS verification-code input with a send
 * button. All constructors lead to the three-argument one, which builds the child in code. It then
 * styles the child's label, hint, input text and clear icon, and adds it at full height. The
 * send-button listener is kept in a field and handed on to the child each time
 * setClickSendButtonListener is called.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.pay.R;
import ctrip.android.pay.business.component.PayPhoneGetVerifyView;
import ctrip.foundation.util.DeviceUtil;

public class VerifyCodeView extends RelativeLayout{

    private PayPhoneGetVerifyView verifyView = null;  // 短信验证码
    private View.OnClickListener clickSendButtonListener = null;// 点击发送验证码的监听器

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        verifyView = new PayPhoneGetVerifyView(getContext());
        // Sets no background, a 50dp minimum height, an 88dp label width and the verification-code
        // string as the label.
        styleInfoBar(verifyView, 0, R.dimen.DP_50, 88, getResources().getString(R.string.pay_verify_code));
        verifyView.initCeibPhoneVerifyCode();
        verifyView.setEditable(true);
        // Only the left padding is set, to DP_10; the other three sides become 0.
        verifyView.getEditText().setPadding(getResources().getDimensionPixelOffset(R.dimen.DP_10), 0, 0, 0);
        verifyView.setEditHintStyle(R.style.pay_16_cccccc);
        verifyView.getEditText().setEditTextStyle(R.style.pay_18_222222);
        verifyView.setDividerVisibility(GONE);
        verifyView.setGravity(Gravity.BOTTOM);
        verifyView.getCtripEditText().setClearIconStyle(DeviceUtil.getPixelFromDip(40), DeviceUtil.getPixelFromDip(16), Color.LTGRAY,Gravity.BOTTOM);

        verifyView.setContentViewStyle();
        verifyView.setViewType(2);
        // Runs while the field still holds null, so the child gets a real listener only through a
        // later setClickSendButtonListener call.
        setClickSendButtonListener(clickSendButtonListener);

        // WRAP_CONTENT width and MATCH_PARENT height, so the input fills this container's height.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.MATCH_PARENT);

        addView(verifyView, layoutParams);
    }

    /**
     * style info bar
     */
    private void styleInfoBar(CtripInfoBar infoBar, @DrawableRes int backgroundID, @DimenRes int minHeight, int dip, CharSequence hint) {
        if (infoBar == null)
            return;

        if (backgroundID != 0)
            infoBar.setBackgroundResource(backgroundID);

        if (minHeight != 0)
            infoBar.setMinimumHeight(getResources().getDimensionPixelOffset(minHeight));

        if (dip != 0)
            infoBar.setLabelWidth(DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), dip));

        infoBar.setLabelStyle(R.style.pay_16_666666);
        infoBar.setValueStyle(R.style.pay_16_cccccc);

        if (!TextUtils.isEmpty(hint))
            infoBar.setLabelText(hint);
    }
    public PayPhoneGetVerifyView getPayPhoneGetVerifyView(){
        return verifyView;
    }

    public void setClickSendButtonListener(View.OnClickListener clickSendButtonListener) {
        this.clickSendButtonListener = clickSendButtonListener;
        // With no child yet, the listener is only stored in the field.
        if (verifyView == null){
            return;
        }
        verifyView.setSendButtonClickListener(this.clickSendButtonListener);
    }
}
