/*
 * A FrameLayout button that stacks a centred label over a hidden loading image and moves between
 * idle, loading and countdown states. Loading shows the image, hides the label and disables the
 * button. startCountdown ends any loading, sets remainingSeconds and runs countdownTask at once;
 * tick then reposts that task every 1000 ms through the view's Handler until the count reaches
 * zero and re-enables the button. An optional SmsSendCallback hears of loading start, each tick
 * and cancellation, and enableListener hears of every enabled change. startClockCountdown also
 * starts one of two shared clocks, and riskMode records which one cancelCountdown must stop.
 */
package ctrip.android.pay.business.risk.verify.sms;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import ctrip.android.pay.business.common.util.CountdownClocks;
import ctrip.android.pay.business.common.util.RiskCountdownClocks;

/**
 * 短信按钮
 */
public class SmsButton extends FrameLayout {
    protected TextView textView;
    protected ImageView imageView;
    private CharSequence text = "获取验证码";
    private AnimationDrawable loadingDrawable;

    /**
     * These flags make each state change idempotent: startLoading, stopLoading and startCountdown
     * return at once when the button is already in the requested state.
     */
    private boolean loading;
    private boolean counting;
    private int remainingSeconds;
    private SmsSendCallback callback;
    /**
     * Seconds used when startCountdown gets zero or less; setCountdownTime ignores negative
     * values.
     */
    private int countdownTime = 60;

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Checked here because a post may still be queued after the countdown finished or was
            // cancelled; that stale run then does nothing.
            if (counting) {
                tick();
            }
        }
    };

    public SmsButton(Context context) {
        this(context, null);
    }

    public SmsButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textView = new TextView(context);
        // Both children are added before setText writes to textView. addView without params takes
        // generateDefaultLayoutParams below, so setCenterInParent finds FrameLayout params to set
        // gravity on.
        addView(textView);
        imageView = new ImageView(context);
        addView(imageView);

        setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setSingleLine();
        setCenterInParent(textView);

        imageView.setVisibility(GONE);
        setCenterInParent(imageView);
    }

    public void setLoadingDrawable(AnimationDrawable drawable) {
        loadingDrawable = drawable;
        imageView.setImageDrawable(drawable);
    }

    public void setText(CharSequence text) {
        this.text = text;
        textView.setText(text);
    }

    /**
     * The label last set, e.g. the countdown text while counting down.
     */
    public CharSequence getText() {
        return text;
    }

    /**
     * Told the new state each time setEnabled is called, so a subclass can restyle its label
     * (SecondarySmsView switches the label colour).
     */
    public kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> enableListener;

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Called after super, so the listener runs with the view already in its new state.
        if (enableListener != null) {
            enableListener.invoke(enabled);
        }
    }

    /**
     * Restyles the label for the given state without changing the enabled state, e.g. to show
     * the enabled colour before the first countdown.
     */
    public void invokeEnableListener(boolean enabled) {
        if (enableListener != null) {
            enableListener.invoke(enabled);
        }
    }

    public void setCallback(SmsSendCallback callback) {
        this.callback = callback;
    }

    public void setTextAppearance(int resId) {
        TextViewCompat.setTextAppearance(textView, resId);
    }

    /**
     * 开启 loading 状态
     */
    public void startLoading() {
        if (loading) return;
        setEnabled(false);
        if (loadingDrawable != null) {
            loadingDrawable.start();
        }
        imageView.setVisibility(VISIBLE);
        textView.setVisibility(INVISIBLE);
        // Set before the callback, so a callback that calls stopLoading is not stopped by its
        // guard.
        loading = true;

        if (callback != null) {
            callback.onStartLoading(this);
        }
    }

    /**
     * 停止 loading 状态
     */
    public void stopLoading() {
        if (!loading) return;
        setEnabled(true);
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
        imageView.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        loading = false;
    }

    /**
     * 开始一次倒计时,如果传<=0的seconds则按默认的倒计时时间开始倒计时
     */
    public void startCountdown(int seconds) {
        if (counting) {
            return;
        }
        counting = true;
        // Ending loading re-enables the button for a moment; the next line disables it again.
        if (loading) {
            stopLoading();
        }
        setEnabled(false);
        // Example: with countdownTime 60, startCountdown(0) sets 60. The immediate run ticks to 59
        // and reports 59, and 59 more ticks one second apart reach 0 and re-enable the button.
        if (seconds <= 0) {
            remainingSeconds = countdownTime;
        } else {
            remainingSeconds = seconds;
        }
        // Runs directly instead of posting, so the first tick and its callback happen inside this
        // call.
        countdownTask.run();
    }
    public void startClockCountdown(boolean isRiskViewMode) {
        // Stored before startCountdown so a later reset cancels the matching clock. The clock
        // below starts even when a countdown was already running and startCountdown returned
        // early.
        this.riskMode = isRiskViewMode;
        startCountdown(-1);
        if (!isRiskViewMode) {
            // The normal clock always gets 60 * 1000 ms, whatever countdownTime holds; the risk
            // clock is given the current time instead.
            CountdownClocks.INSTANCE.start(60 * 1000L);
        }else {
            RiskCountdownClocks.INSTANCE.start(System.currentTimeMillis());
        }

    }
    /**
     * Same as startClockCountdown: a countdown of countdownTime seconds plus the shared clock of
     * the given mode (risk mode or normal).
     */
    public void startCountdown(boolean isRiskViewMode) {
        startClockCountdown(isRiskViewMode);
    }

    /**
     * 重置状态机
     */
    public void reset() {
        stopLoading();
        cancelCountdown();
    }

    /**
     * 取消内置倒计时任务,恢复button点击
     */
    private void cancelCountdown() {
        // The shared clock is cancelled before the counting check, so this happens even when no
        // countdown is running.
        if (riskMode) {
            RiskCountdownClocks.INSTANCE.cancel();
        }else {
            CountdownClocks.INSTANCE.cancel();
        }
        if (!counting) return;
        counting = false;
        setEnabled(true);
        // Drops a pending tick; onCancel is reported only when a countdown was actually running.
        removeCallbacks(countdownTask);

        if (callback != null) {
            callback.onCancel(this);
        }
    }

    /**
     * 倒计时的callback,余下的时间为0的时候,恢复 button 的点击
     */
    private void tick() {
        remainingSeconds--;
        if (remainingSeconds < 0) remainingSeconds = 0;

        if (callback != null) {
            callback.onCountdown(this, remainingSeconds);
        }

        if (remainingSeconds == 0) {
            counting = false;
            setEnabled(true);
        } else {
            // getHandler is null while the view is detached. Then nothing is reposted, so the
            // countdown stops advancing, counting stays true and the button stays disabled until
            // reset.
            if(getHandler()!=null) {
                getHandler().postDelayed(countdownTask, 1000);
            }
        }
    }

    protected void setCenterInParent(View child) {
        LayoutParams childParams = (LayoutParams) child.getLayoutParams();
        if (childParams != null) {
            childParams.gravity = Gravity.CENTER | Gravity.CLIP_HORIZONTAL;
        }
        child.setLayoutParams(childParams);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCountdownTime(int countdownTime) {
        // Zero is accepted: a later startCountdown(0) sets 0, the first tick clamps at 0, reports
        // 0 and re-enables the button at once.
        if (countdownTime < 0 || countdownTime == this.countdownTime) return;
        this.countdownTime = countdownTime;
    }
    /**
     * False until startClockCountdown runs, so a reset before that cancels the normal clock.
     */
    private boolean riskMode = false;
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a queued tick and drops the callback so nothing is reported after detach;
        // counting itself is left unchanged.
        removeCallbacks(countdownTask);
        callback = null;
    }

    /**
     * button状态机
     */
    public interface SmsSendCallback {
        /**
         * 切换为loading
         */
        void onStartLoading(SmsButton button);

        /**
         * 计时器启动
         */
        void onCountdown(SmsButton button, int remainingSeconds);

        /**
         * 计时器被取消
         */
        void onCancel(SmsButton button);
    }
}
