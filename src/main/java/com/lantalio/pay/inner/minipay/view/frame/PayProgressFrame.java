/*
 * Shows a progress screen while an order payment runs: a hook view animates in loading mode while
 * the frame listens to the common logic for two events. A successful completion ends the loading
 * state and shows a success text, and any other result closes the frame at once. Back is ignored
 * until a pre-pay finish of type 1 shows the back bar and allows it. Both listeners are registered
 * at creation and removed in onDestroy.
 */
package com.lantalio.pay.inner.minipay.view.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CommonLogic;
import com.lantalio.pay.inner.view.common.DrawHookView;
import com.lantalio.pay.outer.utils.PayState;

/**
 * Description：用于显示支付过程的界面
 */

public class PayProgressFrame extends BaseFrame implements CommonLogic.PayCompleteListener, CommonLogic.PrePayFinishListener {
    private TextView textView;
    private DrawHookView hookView;

    /**
     * Stays false until onPrePayFinish receives type 1; onBackPressed does nothing while it is
     * false.
     */
    private boolean canBack = false;

    public PayProgressFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(
                R.layout.pub_pay_pay_progress_frame, null);
    }

    @Override
    protected void onFrameCreated(View view, Bundle savedInstanceState) {
        setTitle("订单支付");
        this.hookView = (DrawHookView) this.findViewById(R.id.pub_pay_progressCircle);
        this.textView = (TextView) this.findViewById(R.id.pub_pay_paysuccess);
        setLeftBar(FlexFrame.LeftBar.INVISIBLE);
        this.hookView.setNeedLoading(true);
        this.hookView.startAnimator();
        // Registration comes after the views are bound, since both callbacks write to hookView,
        // textView or the left bar.
        getLogicManager().mCommonLogic.registerPayCompleteListener(this);
        getLogicManager().mCommonLogic.registerPrePayFinishListener(this);
    }

    @Override
    protected void onBackPressed() {
        if (this.canBack) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLogicManager().mCommonLogic.unRegisterPayCompleteListener(this);
        getLogicManager().mCommonLogic.unRegisterPrePayFinishListener(this);
    }

    @Override
    public void onPayCompleted(int result) {
        // The raw int result is compared with the code of PayState.SUCCESS; every other code takes
        // the immediate-finish branch.
        if (result == PayState.SUCCESS.getCode()) {
            this.hookView.setNeedLoading(false);

            this.textView.setText("支付成功");
        } else {
            finishImmediate();
        }
    }

    @Override
    public void onPrePayFinish(int payType) {
        // Any other pay type leaves the back bar hidden and back presses ignored.
        if (payType == 1) {
            setLeftBar(FlexFrame.LeftBar.BACK);
            canBack = true;
        }
    }
}
