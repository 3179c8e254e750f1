/*
 * Shows the first pay type of a PwdCashierInfo as a logo and a description inside a layout
 * inflated on construction. setData binds the data. It also makes a tap anywhere on the view log
 * an event and finish the hosting Activity, so the view's Context must be an Activity. A few
 * numeric pay-type codes use bundled drawables; any other code loads its logo from payTypeLogo
 * through ImageUtils.
 */
package com.lantalio.pay.inner.outercomm.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.outercomm.model.PwdCashierInfo;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.viewassist.ImageUtils;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ViewUtils;

import java.util.List;

public class PayDescView extends FrameLayout {


    private TextView mPayDescTv;

    private SimpleDraweeView mPayLogoIv;

    public PayDescView(Context context) {
        super(context);
        init();
    }

    public PayDescView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing this with attachToRoot true puts the inflated children inside this FrameLayout.
        // That is what lets initViewById find them; both constructors rely on it.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_outer_paydescview, this,
                true);
        initViewById();
    }

    private void initViewById() {

        mPayDescTv = (TextView) findViewById(R.id.pub_pay_simple_cashier_pay_desc);
        mPayLogoIv = (SimpleDraweeView) findViewById(R.id.pub_pay_simple_cashier_pay_logo);
    }

    public void setData(PwdCashierInfo pwdCashierInfo) {
        // Only the first entry is shown. When ArrayUtils reports the list empty, the logo and text
        // keep their layout defaults, but the click listener below is still installed.
        List<PwdCashierInfo.PwdPayTypeInfo> pwdPayTypeInfoList = pwdCashierInfo.pwdPayTypeInfoList;
        if (!ArrayUtils.isEmpty(pwdPayTypeInfoList)) {
            PwdCashierInfo.PwdPayTypeInfo payTypeInfo = pwdPayTypeInfoList.get(0);
            setDescData(payTypeInfo);
        }

        // The handler casts getContext() to Activity, so a view built with any other Context
        // throws ClassCastException on tap.
        setOnClickListener(new SynchronousOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                // The event is logged under the "SimpleCashierMoreBtnView" name before the
                // Activity is finished.
                LogEngine.log(getContext(), "SimpleCashierMoreBtnView", "moreBtnClick");
                ((Activity) getContext()).finish();
            }
        }));
    }

    public void setDescData(PwdCashierInfo.PwdPayTypeInfo payTypeInfo) {
        // -1 marks "no bundled drawable". Codes 16 and 17 share one drawable, and 15 and 4 each
        // have their own. Any other code, such as 2, falls back to loading payTypeLogo.
        // payTypeInfo must not be null.
        int payLogo = -1;
        switch (payTypeInfo.payType) {
            case 16:
            case 17:
                payLogo = R.drawable.pub_pay_naquhua_checked;
                break;
            case 15:
                payLogo = R.drawable.pub_pay_luotuoka_checked;
                break;
            case 4:
                payLogo = R.drawable.pub_pay_account_checked;
                break;
            default:
                break;
        }
        if (payLogo == -1) {
            ImageUtils.fillImage(mPayLogoIv, payTypeInfo.payTypeLogo);
        } else {
            // Bundled logos are set as the view background, while other logos go through
            // ImageUtils.fillImage.
            mPayLogoIv.setBackgroundResource(payLogo);
        }

        ViewUtils.setOrGone(mPayDescTv, payTypeInfo.payTypeDesc);
    }

}
