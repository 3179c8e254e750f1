/*
 * A full-screen dialog that hosts a CTInputPannelWidget for typing, emoticons, @-mentions and
 * images, and is built from a fluent Config. The widget sits at the bottom, and a weighted empty
 * view fills the space above it and dismisses the dialog when tapped. Widget layout changes are
 * deferred and reported to an OnPanelHeightChangeListener, but only while reporting is enabled and
 * the total height differs from the last value sent. The widget's panel-consistency signal
 * switches reporting off and on, with a one-second fallback that turns it back on. The host
 * activity's lifecycle drives re-showing and keyboard retries, and a false return from the
 * OnSendClickListener closes the dialog.
 */
package ctrip.base.ui.emoticonkeyboard.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import ctrip.android.commoncomponent.R;
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager;
import ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui.EmojiContextWrapper;
import ctrip.base.ui.emoticonkeyboard.input.at.AtUserInfo;
import ctrip.base.ui.emoticonkeyboard.input.config.AtConfig;
import ctrip.base.ui.emoticonkeyboard.input.config.QuickReplyConfig;
import ctrip.base.ui.emoticonkeyboard.input.config.TipText;
import ctrip.base.ui.emoticonkeyboard.kpswitch.KPSwitchFrameLayout;
import ctrip.base.ui.emoticonkeyboard.kpswitch.core.KPSwitchConfig;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Registers itself in init as an observer of the Config activity's lifecycle, so resume and pause
 * events reach onStateChanged.
 */
public class CTInputPannelDialog extends Dialog implements LifecycleEventObserver {
    /**
     * show reads these values through mShowType: EMOTICON opens the emoticon panel, and KEYBOARD,
     * the default, only requests input focus.
     */
    public static final int SHOW_TYPE_EMOTICON = 1;
    public static final int SHOW_TYPE_KEYBOARD = 0;
    private CTInputPannelWidget mInputPannelWidget;
    @ShowType
    private int mShowType = SHOW_TYPE_KEYBOARD;
    private OnPanelHeightChangeListener mOnPanelHeightChangeListener;
    private OnSendClickListener mOnSendClickListener;
    /**
     * Kept so that dismiss can cancel a guide text that is still waiting to be applied.
     */
    private Runnable showImagePickGuideRunnable;
    /**
     * Posted with a 1000 ms delay when the widget reports an inconsistent panel. It turns
     * reporting back on and at once reports the current height, so a missed consistency event
     * cannot mute reporting for good.
     */
    private Runnable openNoticeHeightChangeRunnable = new Runnable() {
        @Override
        public void run() {
            enableNoticeHeightChange = true;
            CTInputPannelDialog.this.onKeyboardHeightChange();
        }
    };
    /**
     * Gate for onKeyboardHeightChange. It is false at every fresh show and after dismiss, and true
     * once the widget reports consistency or the delayed runnable fires.
     */
    private boolean enableNoticeHeightChange;
    /**
     * Used to drop repeated reports. It starts at 0, so a first computed height of 0 is never
     * sent.
     */
    private int lastPanelHeight = 0;

    /**
     * Built from the Config's bizType, pageId and tag; the setBizType, setPageId and setTag
     * setters change it later.
     */
    private final EmoticonKeyboardTraceManager mTraceManager;

    /**
     * The caret moves to the end only for non-empty text. For example, "hi" leaves the selection
     * at 2.
     */
    public void setInputText(String text) {
        mInputPannelWidget.getEtInput().setText(text);
        if (!TextUtils.isEmpty(text)) {
            mInputPannelWidget.getEtInput().setSelection(mInputPannelWidget.getEtInput().length());
        }
    }

    /**
     * The @-user list is applied only when the text is non-empty; with empty text, userInfos is
     * ignored.
     */
    public void setInputText(String text, List<AtUserInfo> userInfos) {
        mInputPannelWidget.getEtInput().setText(text);
        if (!TextUtils.isEmpty(text)) {
            mInputPannelWidget.getAtTextHandler().setAtUserList(userInfos);
            mInputPannelWidget.getEtInput().setSelection(mInputPannelWidget.getEtInput().length());
        }
    }

    /**
     * The activity is wrapped in an EmojiContextWrapper, and all view wiring happens here, so
     * setters may be called right after construction.
     */
    public CTInputPannelDialog(Config config) {
        super(new EmojiContextWrapper(config.activity), R.style.CTEmoticonKeyboardDialog);
        mTraceManager = new EmoticonKeyboardTraceManager(config.bizType, config.pageId, config.tag);
        init(config);
    }

    private void init(Config config) {
        setOwnerActivity(config.activity);
        CTInputLinearLayout rootLayout = new CTInputLinearLayout(getContext(), this);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 makes this view take all the vertical space left above the
        // widget, so it works as a tap-outside-to-close area.
        View headView = new View(getContext());
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        headParams.weight = 1;
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootLayout.addView(headView, headParams);

        mInputPannelWidget = new CTInputPannelWidget(getContext(), this);
        mInputPannelWidget.setTraceManager(mTraceManager);
        mInputPannelWidget.applyConfig(config);
        // A listener that returns true keeps the dialog open. With no listener set, nothing is
        // dismissed.
        mInputPannelWidget.setOnSendClickListener(new CTInputPannelWidget.OnSendClickListener() {
            @Override
            public void onClick(InputPannelResult result) {
                if (mOnSendClickListener != null && !mOnSendClickListener.onClick(result)) {
                    dismiss();
                }
            }
        });
        mInputPannelWidget.setOnLayoutListener(new CTInputPannelWidget.OnHeightChangeListener() {
            @Override
            public void onLayout(int height) {
                // The height argument is ignored; onKeyboardHeightChange recomputes the total
                // through getInputPanelHeight after the post runs.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        onKeyboardHeightChange();
                    }
                });

            }
        });
        mInputPannelWidget.setOnPannelConsistentListener(new CTInputPannelWidget.OnPannelConsistentListener() {
            @Override
            public void onConsistentChange(boolean isConsistent) {
                // Returns early when the state is unchanged, so the pending reopen timer is not
                // restarted.
                if (enableNoticeHeightChange == isConsistent) {
                    return;
                }
                // Cancels any earlier timer so that at most one reopen is pending.
                ThreadUtils.removeCallback(openNoticeHeightChangeRunnable);
                enableNoticeHeightChange = isConsistent;
                if (!enableNoticeHeightChange) {
                    ThreadUtils.postDelayed(openNoticeHeightChangeRunnable, 1000);
                }
            }
        });
        mInputPannelWidget.setOnConfigurationChangedListener(new CTInputPannelWidget.onConfigurationChangedListener() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // A configuration change closes the dialog only while the keyboard is up; with the
                // emoticon panel showing, the dialog stays open.
                if (mInputPannelWidget.getKPSwitchFrameLayout().isShowKeyboard()) {
                    CTInputPannelDialog.this.dismiss();
                }
            }
        });

        Window window = getWindow();
        // ADJUST_RESIZE together with STATE_VISIBLE asks the window to resize around the soft
        // keyboard and to show it when the window gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        KPSwitchFrameLayout kpSwitchFrameLayout = mInputPannelWidget.getKPSwitchFrameLayout();
        // The switch layout needs the window before hidePanel, and the dialog starts with the
        // emoticon panel hidden.
        kpSwitchFrameLayout.setWindow(window);
        kpSwitchFrameLayout.hidePanel();

        rootLayout.addView(mInputPannelWidget);
        setContentView(rootLayout);
        window.setWindowAnimations(R.style.EmoticonKeyboard_InputDialog);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dim amount is overridden only when the Config set one; otherwise the dialog style's
        // value stays.
        if (config.windowDimAmount != null) {
            layoutParams.dimAmount = config.windowDimAmount;
        }
        // Fills the screen so the head view can cover everything above the widget.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // getContext may return the EmojiContextWrapper itself or a theme wrapper around it, so
        // one level of base context is checked as well; if neither matches, attach is skipped.
        EmojiContextWrapper wrapper = getContext() instanceof EmojiContextWrapper ? (EmojiContextWrapper) getContext() :
                (getContext() instanceof ContextWrapper ?
                        (((ContextWrapper) getContext()).getBaseContext() instanceof EmojiContextWrapper ? (EmojiContextWrapper) ((ContextWrapper) getContext()).getBaseContext() : null) : null);
        if (wrapper != null) {
            wrapper.attach(window);
        }
        config.activity.getLifecycle().addObserver(this);
    }


    /**
     * Treats a missing, finishing or destroyed owner activity as unusable, and show then does
     * nothing.
     */
    private boolean isWindowUnavailable() {
        Activity activity = getOwnerActivity();
        if (activity == null) {
            return true;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * A one-shot keyboard retry. It is created lazily and set back to null when it runs or when
     * dismiss cancels it.
     */
    @Nullable
    private Runnable mAgainCheckRunnable;

    private void lazyInitAgainCheckRunnable() {
        if (mAgainCheckRunnable == null) {
            mAgainCheckRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs 150 ms after showKeyboard. If the dialog is still visible and the
                    // keyboard did not open, it asks once more, then clears itself so the next
                    // showKeyboard builds a fresh retry.
                    if (isShowing() && !mInputPannelWidget.getKPSwitchFrameLayout().isShowKeyboard()) {
                        mInputPannelWidget.showKeyboard();
                    }
                    mAgainCheckRunnable = null;
                }
            };
        }
    }

    public static Config newConfig(@NonNull ComponentActivity activity) {
        return new Config(activity);
    }

    /**
     * Example: reporting is on, lastPanelHeight is 0, the widget is 120 and the keyboard is 800,
     * so 920 is sent; a second call that also finds 920 sends nothing.
     */
    private void onKeyboardHeightChange() {
        if (!enableNoticeHeightChange) {
            return;
        }
        int totalHeight = getInputPanelHeight();
        if (lastPanelHeight == totalHeight) {
            return;
        }
        lastPanelHeight = totalHeight;
        if (mOnPanelHeightChangeListener != null) {
            mOnPanelHeightChangeListener.onPannelHeightChange(totalHeight);
        }
    }

    @Override
    public void dismiss() {
        // Makes repeated dismiss calls harmless.
        if (!isShowing()) {
            return;
        }
        if (mAgainCheckRunnable != null) {
            // Cancels the retry so the keyboard is not requested again after closing.
            mInputPannelWidget.removeCallbacks(mAgainCheckRunnable);
            mAgainCheckRunnable = null;
        }
        mInputPannelWidget.getKPSwitchFrameLayout().hideKeyboard();
        // Any exception from super.dismiss is swallowed, so the cleanup below still runs.
        try {
            super.dismiss();
        } catch (Exception e) {
            // ignore
        }
        // This runs after super.dismiss, so getInputPanelHeight returns 0; listeners get 0 once if
        // reporting was on and the last value was non-zero. Only then is reporting switched off.
        onKeyboardHeightChange();
        enableNoticeHeightChange = false;
        if (showImagePickGuideRunnable != null) {
            ThreadUtils.removeCallback(showImagePickGuideRunnable);
            showImagePickGuideRunnable = null;
        }
    }

    public List<AtUserInfo> getAtUserList() {
        return mInputPannelWidget.getAtUserList();
    }

    /**
     * While the keyboard is up, the total adds KPSwitchConfig's keyboard height to the widget's
     * height; otherwise it is the widget's height alone, and it is 0 when the dialog is hidden.
     */
    public int getInputPanelHeight() {
        if (isShowing()) {
            if (mInputPannelWidget.getKPSwitchFrameLayout().isShowKeyboard()) {
                return KPSwitchConfig.getKeyboardHeight() + mInputPannelWidget.getHeight();
            } else {
                return mInputPannelWidget.getHeight();
            }
        }
        return 0;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                // When the widget asks for the dialog to come back, it is re-shown, or if already
                // visible the keyboard is reopened unless the emoticon panel is up; otherwise a
                // visible dialog lets the widget decide.
                if (mInputPannelWidget.isResumeDialog()) {
                    if (!isShowing()) {
                        show();
                    } else if (!mInputPannelWidget.getKPSwitchFrameLayout().isShowPanel()) {
                        showKeyboard();
                    }
                } else {
                    if (isShowing()) {
                        mInputPannelWidget.showShowKeyboardIfNeed();
                    }
                }
                break;
            case ON_PAUSE:
                // Only removes the pending retry and leaves the field set, so the next
                // showKeyboard reposts this same instance instead of creating a new one.
                if (mAgainCheckRunnable != null) {
                    mInputPannelWidget.removeCallbacks(mAgainCheckRunnable);
                }
                break;
            default:
                break;
        }
    }

    public void setBizType(String bizType) {
        mTraceManager.setBizType(bizType);
    }

    public void setCustomView(View customView) {
        mInputPannelWidget.setCustomView(customView);
    }

    public void setImagePickGuideText(final String text) {
        // The text reaches the widget 600 ms later, unless dismiss removes it first.
        showImagePickGuideRunnable = new Runnable() {
            @Override
            public void run() {
                mInputPannelWidget.setImagePickGuideText(text);
            }
        };
        ThreadUtils.postDelayed(showImagePickGuideRunnable, 600);
    }

    public void setImageUrl(String imageUrl) {
        // Passes whether the dialog is currently visible along with the URL.
        mInputPannelWidget.setImageUrl(imageUrl, isShowing());
    }

    public void setInputHint(CharSequence inputHint) {
        mInputPannelWidget.getEtInput().setHint(inputHint);
    }

    public void setOnPannelHeightChangeListener(OnPanelHeightChangeListener onPanelHeightChangeListener) {
        mOnPanelHeightChangeListener = onPanelHeightChangeListener;
    }

    public void setOnSendClickListener(OnSendClickListener sendClickListener) {
        mOnSendClickListener = sendClickListener;
    }

    public void setPageId(String pageId) {
        mTraceManager.setPageId(pageId);
    }

    public void setShowType(int showType) {
        // Takes effect on the next show. Values other than the two constants hit the default
        // branch there, so neither the panel nor focus is touched.
        mShowType = showType;
    }

    public void setTag(String tag) {
        mTraceManager.setTag(tag);
    }

    public void setTipList(List<TipText> tipList) {
        mInputPannelWidget.setTipsConfig(tipList);
    }

    @Override
    public void show() {
        // Returns silently when the owner activity is unusable.
        if (isWindowUnavailable()) {
            return;
        }
        // First-show setup runs only when the dialog is hidden. Calling show on a visible dialog
        // just reapplies the show type.
        if (!isShowing()) {
            enableNoticeHeightChange = false;
            mTraceManager.traceInputPannelCall();
            mInputPannelWidget.onDialogShow();
        }
        switch (mShowType) {
            case SHOW_TYPE_EMOTICON:
                // In emoticon mode, touch focus on the input is turned off before the panel opens.
                mInputPannelWidget.getEtInput().setFocusableInTouchMode(false);
                mInputPannelWidget.showPanel();
                break;
            case SHOW_TYPE_KEYBOARD:
                mInputPannelWidget.requestInputFocus();
                break;
            default:
                break;
        }
        super.show();
    }

    public void showAtList() {
        // When openUserListPage returns true, the panel and keyboard are hidden; when it returns
        // false, the dialog is shown instead.
        if (mInputPannelWidget.getAtTextHandler().openUserListPage(1, true)) {
            mInputPannelWidget.getKPSwitchFrameLayout().hidePanelAndKeyboard();
        } else {
            show();
        }
    }

    /**
     * Source-retention only: it limits setShowType-style ints to the two constants for lint checks
     * and has no runtime effect.
     */
    @IntDef(value = {
            SHOW_TYPE_KEYBOARD,
            SHOW_TYPE_EMOTICON
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowType {

    }

    /**
     * Posts to the widget's queue, opens the keyboard, then schedules the single retry 150 ms
     * later.
     */
    void showKeyboard() {
        mInputPannelWidget.post(new Runnable() {
            @Override
            public void run() {
                mInputPannelWidget.showKeyboard();
                lazyInitAgainCheckRunnable();
                mInputPannelWidget.postDelayed(mAgainCheckRunnable, 150);
            }
        });
    }

    /**
     * Receives the keyboard-plus-widget total from onKeyboardHeightChange, including a final 0 on
     * dismiss.
     */
    public interface OnPanelHeightChangeListener {
        void onPannelHeightChange(int totalHeight);
    }

    /**
     * Return true to keep the dialog open after sending, or false to have it dismissed.
     */
    public interface OnSendClickListener {
        boolean onClick(InputPannelResult result);
    }

    /**
     * Builder for the dialog. Only the activity is required, build constructs the dialog directly,
     * and the other fields keep the defaults set here.
     */
    public static class Config {

        final ComponentActivity activity;
        AtConfig atConfig;
        String bizType;
        boolean isLoadExtraEmoticon = true;
        List<String> outEmojiCodeList;
        boolean isShowOutEmoji = false;
        boolean isShowImagePick = false;
        String pageId;
        List<TipText> tipList;
        /**
         * Boxed so that null means unset and the style's dim amount is left alone.
         */
        Float windowDimAmount;
        QuickReplyConfig quickReplyConfig;
        String tag;

        public Config(@NonNull ComponentActivity activity) {
            this.activity = activity;
        }

        public Config atConfig(AtConfig atConfig) {
            this.atConfig = atConfig;
            return this;
        }

        public Config bizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public CTInputPannelDialog build() {
            return new CTInputPannelDialog(this);
        }

        /**
         * 是否加载输入面板中的扩展表情
         */
        public Config isLoadExtraEmoticon(boolean loadExtraEmoticon) {
            isLoadExtraEmoticon = loadExtraEmoticon;
            return this;
        }

        /**
         * 是否显示图片选择
         */
        public Config isShowImagePick(boolean showImagePick) {
            isShowImagePick = showImagePick;
            return this;
        }

        /**
         * 是否显示活动表情包
         */
        public Config isShowOutEmoji(boolean showOutEmoji) {
            isShowOutEmoji = showOutEmoji;
            return this;
        }

        /**
         * 当前已获取到的活动表情包code集合
         */
        public Config outEmoticonCodeList(List<String> outEmojiCodeList) {
            this.outEmojiCodeList = outEmojiCodeList;
            return this;
        }

        /**
         * 打点pageId
         */
        public Config pageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Config quickReplyConfig(QuickReplyConfig quickReplyConfig) {
            this.quickReplyConfig = quickReplyConfig;
            return this;
        }

        /**
         * 打点tag
         */
        public Config tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Config tipList(List<TipText> tipList) {
            this.tipList = tipList;
            return this;
        }

        /**
         * Boxes the value so that init applies it to the window's dimAmount.
         */
        public Config windowDimAmount(float amount) {
            windowDimAmount = amount;
            return this;
        }


    }

}
