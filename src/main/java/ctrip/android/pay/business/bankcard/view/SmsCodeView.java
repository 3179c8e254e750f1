/*
 * A phone input view whose right-hand text acts as the button for obtaining an SMS code, showing a
 * countdown one second at a time. A start method sets mIsSending, disables the button, shows the
 * remaining seconds and runs mRefreshRunnable once. Each run calls refreshView while sending.
 * refreshView decrements the count and reposts the runnable on the main-thread handler every 1000
 * ms until the count hits zero, then resetVerifyBtnImmediately re-enables the button and clears
 * mIsSending. onDestroy removes pending posts so the loop stops with the view.
 */
package ctrip.android.pay.business.bankcard.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.R;
import ctrip.android.pay.business.common.util.CountdownClocks;
import ctrip.android.pay.business.component.PayEditText;
import ctrip.android.pay.business.component.PayPhoneView;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.ViewUtil;

public class SmsCodeView extends PayPhoneView {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Countdown length in seconds.
     */
    private static final int RETRY_TIME_SPAN = 60;

    private boolean mIsSending;
    /**
     * Seconds left in the current countdown, kept at zero or above by refreshView.
     */
    private int mTimeRunned;
    /**
     * Bound to the main looper, so each reposted refresh touches the views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Checks mIsSending so that a run arriving after a reset changes nothing.
     */
    private Runnable mRefreshRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;
        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13740, new Class[0]).isSupported) {
                return;
            }
            if (mIsSending) {
                refreshView();
            }
        }
    };

    public SmsCodeView(Context context) {
        super(context, (AttributeSet) null);
    }

    public SmsCodeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public SmsCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SmsCodeView(Context context,  String title) {
        super(context, title);
    }

    public boolean startVerifyCodeTimer() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13733, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Runs before the guard, so the progress is dismissed even when false is returned.
        dissmissProgress();
        // A countdown already in progress is not restarted, and the caller gets false.
        if (mIsSending) {
            return false;
        }
        mIsSending = true;

        mRightTv.setVisibility(VISIBLE);
        mRightTv.setEnabled(false);

        mTimeRunned = RETRY_TIME_SPAN;
        setRightTv(RETRY_TIME_SPAN);
        // Runs refreshView straight away, so 60 is decremented at once. The text changes from 60s
        // to 59s immediately, and the button re-enables after 59 more one-second posts.
        mRefreshRunnable.run();
        // Starts the shared CountdownClocks with the same span in milliseconds: 60 * 1000 = 60000.
        CountdownClocks.INSTANCE.start(RETRY_TIME_SPAN * 1000L);
        return true;
    }

    /**
     * Starts from a caller-given count without the mIsSending guard or the CountdownClocks start.
     * A time of 1 or less falls to zero on the first refresh and resets the button at once.
     */
    public void startVerifyCodeTimer(int time) {
        if (PatchProxy.proxy(new Object[]{new Integer(time)}, this, changeQuickRedirect, false, 13734, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        mIsSending = true;
        mTimeRunned = time;

        mRightTv.setVisibility(VISIBLE);
        mRightTv.setEnabled(false);

        setRightTv(mTimeRunned);
        mRefreshRunnable.run();
    }
    private void setRightTv(int time) {
        if (PatchProxy.proxy(new Object[]{new Integer(time)}, this, changeQuickRedirect, false, 13735, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Shows the count with a seconds suffix, for example 42s.
        mRightTv.setText(time + "s");
        mRightTv.setTextColor(PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_cccccc));
    }
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13738, new Class[0]).isSupported) {
            return;
        }
        // Passing null removes every pending callback and message, which ends the repost chain.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    public void refreshView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13736, new Class[0]).isSupported) {
            return;
        }
        mTimeRunned--;
        // Clamping makes a start value of zero or below end in a reset rather than a negative
        // countdown.
        if (mTimeRunned < 0) {
            mTimeRunned = 0;
        }

        if (mTimeRunned == 0) {
            resetVerifyBtnImmediately();
        } else {
            setRightTv(mTimeRunned);
            mHandler.postDelayed(mRefreshRunnable, 1000);
        }
    }

    public void resetVerifyBtnImmediately() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13737, new Class[0]).isSupported) {
            return;
        }
        mIsSending = false;
        mRightTv.setEnabled(true);
        // Restores the obtain-code label and the clickable style that setRightTv replaced.
        setTextAndAppearance(mRightTv, R.string.pay_sms_obtain,R.style.pay_text_13_0086F6);
    }

    @Override
    public void updateLayoutParams() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13739, new Class[0]).isSupported) {
            return;
        }
        super.updateLayoutParams();

        PayEditText editText = mEditText;
        if(editText!=null){
            // Reapplies the clear-icon style after the parent has laid out, with sizes converted
            // from dp to pixels.
            editText.setClearIconStyleVersionB(ViewUtil.INSTANCE.dp2px(36), ViewUtil.INSTANCE.dp2px(12),
                    PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_cccccc),true,
                    ViewUtil.INSTANCE.dp2px(100f));
        }
    }


}
