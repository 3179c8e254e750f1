/*
 * Builds the chat-style input bar: an EditText with send, @-mention, image-pick and
 * keyboard/emoticon switch buttons above a KPSwitchFrameLayout that swaps between the soft
 * keyboard and an emoticon panel. Optional parts (tips bar, quick replies, out-shown emoticons,
 * selected-image preview) are created lazily by the setters that applyConfig calls, and their
 * visibility is re-derived whenever the keyboard shows or hides. Typed text flows through the
 * registered BaseTextHandler list and decides whether send is enabled. showType records whether
 * the keyboard (0) or panel (1) was last requested, and the soft-input callback compares it with
 * the real state for OnPannelConsistentListener. Each method first asks PatchProxy whether a
 * redirect handles the call and returns early if so.
 */
package ctrip.base.ui.emoticonkeyboard.input;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.utils.InputFilterUtil;
import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardTraceManager;
import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;
import ctrip.base.ui.emoticonkeyboard.emoticon.EmoticonManager;
import ctrip.base.ui.emoticonkeyboard.emoticon.OnEmoticonClickListener;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.Emoticon;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.EmoticonConfigModel;
import ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui.EmojiContextWrapper;
import ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui.EmojiEmoticonWidget;
import ctrip.base.ui.emoticonkeyboard.emoticon.ui.EmoticonPackageWidget;
import ctrip.base.ui.emoticonkeyboard.input.at.AtTextHandler;
import ctrip.base.ui.emoticonkeyboard.input.at.AtUserInfo;
import ctrip.base.ui.emoticonkeyboard.input.config.AtConfig;
import ctrip.base.ui.emoticonkeyboard.input.config.QuickReplyConfig;
import ctrip.base.ui.emoticonkeyboard.input.config.TipText;
import ctrip.base.ui.emoticonkeyboard.input.outemoji.CTInputOutEmojiWidget;
import ctrip.base.ui.emoticonkeyboard.input.pic.CTInputPicGuideWidget;
import ctrip.base.ui.emoticonkeyboard.input.pic.CTInputPicSelectedWidget;
import ctrip.base.ui.emoticonkeyboard.input.quickreply.CTInputQuickReplyWidget;
import ctrip.base.ui.emoticonkeyboard.input.quickreply.QuickReplyAdapter;
import ctrip.base.ui.emoticonkeyboard.input.tips.CTInputTipsWidget;
import ctrip.base.ui.emoticonkeyboard.kpswitch.KPSwitchFrameLayout;
import ctrip.base.ui.emoticonkeyboard.kpswitch.core.KPSwitchContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入框操作面板
 *
 */
public class CTInputPannelWidget extends LinearLayout implements View.OnClickListener {

    /**
     * Replies past this count are cut off in setQuickReplyConfig, e.g. nine configured replies
     * keep only the first six.
     */
    public static final int MAX_QUICK_REPLY_LIST_COUNT = 6;//最大限制快捷回复条数

    /**
     * Shared by every PatchProxy.proxy check below; when a call is reported as supported, the
     * method returns the redirect's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Hosts the emoticon panel and switches between it and the soft keyboard;
     * isShowPanel/isShowKeyboard here drive most visibility decisions.
     */
    private KPSwitchFrameLayout mKPSwitchFrameLayout;

    private EmoticonPackageWidget mEmoticonPackageWidget;
    private EditText mEtInput;
    private FrameLayout mFlCustomContainer;
    private FrameLayout mFlFirstFunctionContainer;
    /**
     * Row holding the @ and image buttons and the out-shown emoticon strip; hidden while the tips
     * bar is shown with the keyboard.
     */
    private LinearLayout mLlFunctionContainer;
    /**
     * Its enabled state is kept by checkSendBtnEnable: on when there is text or a visible selected
     * image.
     */
    private TextView mTvSend;
    /**
     * Shows the keyboard icon while the panel is open and the emoticon icon otherwise.
     */
    private ImageView mIvSwitch;

    private ImageView mIvPicPick;
    private ImageView mIvAt;
    private Drawable mEmoticonDrawable;
    private Drawable mKeyboardDrawable;

    //表情外显
    private CTInputOutEmojiWidget mOutEmoticonWidget;
    //快捷回复
    private CTInputQuickReplyWidget mQuickReplyWidget;
    //图片选择器
    private CTInputPicSelectedWidget mPicSelectedWidget;
    //图片选择引导
    private CTInputPicGuideWidget mCTInputPicGuideWidget;
    //小黄条
    private CTInputTipsWidget mTipsWidget;

    /**
     * Handlers consulted in list order for key and text events; the constructor adds only the @
     * handler.
     */
    private final List<BaseTextHandler> mTextHandlers = new ArrayList<>(1);

    private AtTextHandler mAtTextHandler = new AtTextHandler();

    private OnSendClickListener mOnSendClickListener;

    private OnHeightChangeListener mOnHeightChangeListener;

    private onConfigurationChangedListener mOnConfigurationChangedListener;

    private OnPannelConsistentListener mPannelConsistentListener;

    private EmoticonKeyboardTraceManager mTraceManager;

    private Activity mActivity;

    /**
     * Provides the Activity for the image preview and owns the pending guide-dismiss runnable run
     * on each text change.
     */
    private EmojiContextWrapper mEmojiContextWrapper;

    /**
     * 0：展示键盘
     * 1：展示面板
     */
    private int showType = 0;

    /**
     * The dialog is stored so showShowKeyboardIfNeed can ask it to raise the keyboard; init then
     * inflates and wires all views.
     */
    public CTInputPannelWidget(Context context, CTInputPannelDialog ctInputPannelDialog) {
        super(context);
        mTextHandlers.add(mAtTextHandler);
        mCTInputPannelDialog = ctInputPannelDialog;
        init();
    }

    /**
     * Example: empty text with a visible image preview still enables send; empty text with no
     * preview disables it.
     */
    private void checkSendBtnEnable(CharSequence s) {
        if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 31751, new Class[]{CharSequence.class}).isSupported) {
            return;
        }
        if (s != null && s.length() > 0) {
            mTvSend.setEnabled(true);
            return;
        }
        if (hasImageSelected()) {
            mTvSend.setEnabled(true);
            return;
        }
        mTvSend.setEnabled(false);
    }

    /**
     * Returns the configured defaults only when they hold at least MIN_SPAN_COUNT codes, otherwise
     * this built-in list of eight codes; the configured list is returned as is, not copied.
     */
    public static List<String> getDefaultOutEmoticonCodeList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31771, new Class[0]);
        if (proxyResult.isSupported) {
            return (List<String>) proxyResult.result;
        }
        EmoticonConfigModel config = EmoticonManager.getInstance().getConfig();
        List<String> outCodeList = config.defaultOutEmoticons;
        if (outCodeList != null && outCodeList.size() >= EmojiEmoticonWidget.MIN_SPAN_COUNT) {
            return config.defaultOutEmoticons;
        }
        List<String> strings = new ArrayList<>(8);
        strings.add("[Happy]");
        strings.add("[Joyful]");
        strings.add("[Laugh]");
        strings.add("[Tongue]");
        strings.add("[Askance]");
        strings.add("[Grin]");
        strings.add("[Trick]");
        strings.add("[JoyTears]");
        return strings;
    }

    /**
     * Called when the keyboard hides; the first-function area (quick replies or image preview)
     * stays visible if the emoticon panel is what replaced the keyboard.
     */
    private void hideSoftInputFunction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31749, new Class[0]).isSupported) {
            return;
        }
        if (mTipsWidget != null) {
            mTipsWidget.setVisibility(GONE);
        }
        if (!mKPSwitchFrameLayout.isShowPanel()) {
            mFlFirstFunctionContainer.setVisibility(GONE);
        }
        if (mOutEmoticonWidget != null) {
            mOutEmoticonWidget.setVisibility(GONE);
        }
    }

    /**
     * Must run once from the constructor: it inflates the layout and binds the EditText to the
     * emoticon widget, the @ handler and the switch layout before any listener fires.
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31747, new Class[0]).isSupported) {
            return;
        }
        View.inflate(getContext(), R.layout.emoticon_keyboard_widget_input_pannel, this);

        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);

        // Rounded light-grey background for the input row, 17dp radius converted to pixels.
        int cornerRadius = EmoticonKeyboardUtils.dp2px(getContext(), 17);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor("#F4F4F4"));
        shape.setCornerRadius(cornerRadius);
        findViewById(R.id.ll_container).setBackground(shape);

        mFlCustomContainer = (FrameLayout) findViewById(R.id.fl_custom_container);

        mEtInput = (EditText) findViewById(R.id.et_input);
        mIvPicPick = (ImageView) findViewById(R.id.iv_menu_pic_at);
        mIvAt = (ImageView) findViewById(R.id.iv_menu_at);
        mIvSwitch = (ImageView) findViewById(R.id.iv_menu_keyboard_switch);
        mLlFunctionContainer = (LinearLayout) findViewById(R.id.ll_function_container);
        mFlFirstFunctionContainer = (FrameLayout) findViewById(R.id.fl_first_function_container);

        mKPSwitchFrameLayout = (KPSwitchFrameLayout) findViewById(R.id.kps);
        mEmoticonPackageWidget = (EmoticonPackageWidget) findViewById(R.id.widget_emoticon_package);
        mTvSend = (TextView) findViewById(R.id.tv_send);

        mIvPicPick.setOnClickListener(this);
        mIvAt.setOnClickListener(this);
        mTvSend.setOnClickListener(this);
        mIvSwitch.setOnClickListener(this);

        InputFilterUtil.addInputFilter(mEtInput);
        // Emoticons chosen in the panel are inserted into this EditText.
        mEmoticonPackageWidget.bindEditText(mEtInput);
        // Delete and other keys go to each text handler in turn; the first that returns true
        // consumes the event, e.g. so the @ handler can treat a mention as one unit.
        mEmoticonPackageWidget.addBindEditTextOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, new Integer(keyCode), event}, this, changeQuickRedirect, false, 31784, new Class[]{View.class, int.class, KeyEvent.class});
                if (proxyResult.isSupported) {
                    return (boolean) proxyResult.result;
                }
                for (BaseTextHandler textHandler : mTextHandlers) {
                    if (textHandler.onKeyListener(mEtInput.getText(), keyCode, event)) {
                        return true;
                    }
                }
                return false;
            }
        });
        mAtTextHandler.bindEditText(mEtInput);

        mKPSwitchFrameLayout.bindEditText(mEtInput);

        initEtInput();

        mEmoticonDrawable = getResources().getDrawable(R.drawable.emoticon_keyboard_input_emoticon_ic);
        mKeyboardDrawable = getResources().getDrawable(R.drawable.emoticon_keyboard_input_keyboard_ic);

        // Fires on keyboard show/hide; it refreshes the switch icon, toggles the keyboard-only
        // widgets and reports whether the outcome matches showType.
        mKPSwitchFrameLayout.getKPSwitchContainer().addSoftInputChangedListener(new KPSwitchContainer.OnSoftInputChangedListener() {

            @Override
            public void onKeyboardHeightChange(int height) {
            }

            @Override
            public void onSoftInputShowChanged(boolean showKeyboard) {
                if (PatchProxy.proxy(new Object[]{new Byte(showKeyboard ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31785, new Class[]{boolean.class}).isSupported) {
                    return;
                }

                // Panel open means the next tap returns to the keyboard, so the keyboard icon is
                // shown.
                if (mKPSwitchFrameLayout.isShowPanel()) {
                    mIvSwitch.setImageDrawable(mKeyboardDrawable);
                } else {
                    mIvSwitch.setImageDrawable(mEmoticonDrawable);
                }

                if (showKeyboard) {
                    showSoftInputFunction();
                } else {
                    hideSoftInputFunction();
                }

                // Example: showPanel sets showType to 1; the keyboard then hides, showKeyboard is
                // false, so consistent is true. If the keyboard reappears instead, consistent
                // becomes false.
                boolean consistent;
                if (showKeyboard) {
                    consistent = (showType == 0);
                } else {
                    consistent = (showType == 1);
                }

                if (mPannelConsistentListener != null) {
                    mPannelConsistentListener.onConsistentChange(consistent);
                }
            }
        });
        // Taken after the views exist, because the text watcher and image preview depend on it.
        mEmojiContextWrapper = EmojiContextWrapper.getEmojiContextWrapper(this);
    }

    private void initEtInput() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31750, new Class[0]).isSupported) {
            return;
        }
        // Caps the box at roughly two lines of text. Example: descent-ascent 20, bottom-top 24 and
        // padding 8+8 give 40+48+16 = 104 pixels.
        Paint.FontMetrics fm = mEtInput.getPaint().getFontMetrics();
        int maxHeight = (int) ((fm.descent - fm.ascent) * 2
                + (fm.bottom - fm.top) * 2
                + mEtInput.getPaddingTop() + mEtInput.getPaddingBottom());
        mEtInput.setMaxHeight(maxHeight);
        mEtInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PatchProxy.proxy(new Object[]{s, new Integer(start), new Integer(before), new Integer(count)}, this, changeQuickRedirect, false, 31786, new Class[]{CharSequence.class, int.class, int.class, int.class}).isSupported) {
                    return;
                }
                // Send state is updated before the handlers so it reflects the raw text; a handler
                // returning true stops the later ones.
                checkSendBtnEnable(s);
                for (BaseTextHandler textHandler : mTextHandlers) {
                    if (textHandler.onTextChanged(mEtInput.getText(), start, before, count)) {
                        break;
                    }
                }
            }

            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 31787, new Class[]{Editable.class}).isSupported) {
                    return;
                }
                // Any edit dismisses a pending image-pick guide through the runnable set in
                // setImagePickGuideText.
                mEmojiContextWrapper.runGuideDismissRunnable();
            }
        });
    }

    /**
     * True only while the image preview's update-confirm dialog exists and is showing; with no
     * preview or no dialog it is false.
     */
    private boolean isOrtherDialogShow() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31776, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (mPicSelectedWidget == null) {
            return false;
        }
        CtripUIDialog dialog = mPicSelectedWidget.getUpdateConfirmDialog();
        if (dialog == null) {
            return false;
        }
        return dialog.isShow();
    }

    /**
     * The trace records the state before switching. Opening the panel also hides the tips bar and
     * out-shown emoticons and makes both function areas visible.
     */
    private void onClickMenuKeyboardSwitch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31753, new Class[0]).isSupported) {
            return;
        }
        boolean isShowPanel = mKPSwitchFrameLayout.isShowPanel();
        if (null != mTraceManager) {
            mTraceManager.traceKeyboardSwitch(isShowPanel);
        }

        if (isShowPanel) {
            showKeyboard();
            mIvSwitch.setImageDrawable(mEmoticonDrawable);
        } else {
            mIvSwitch.setImageDrawable(mKeyboardDrawable);
            showPanel();
            //展示面板时隐藏小黄条，显示功能区域
            if (mTipsWidget != null) {
                mTipsWidget.setVisibility(GONE);
            }
            mLlFunctionContainer.setVisibility(VISIBLE);
            mFlFirstFunctionContainer.setVisibility(VISIBLE);
            if (mOutEmoticonWidget != null) {
                mOutEmoticonWidget.setVisibility(GONE);
            }
        }
    }

    /**
     * The result is built only if a listener is set, but the image and text are cleared either
     * way; with both gone, the checks in setImageUrl and the text watcher leave send disabled.
     */
    private void onClickSend() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31754, new Class[0]).isSupported) {
            return;
        }
        if (mOnSendClickListener != null) {
            InputPannelResult result = new InputPannelResult();
            result.text = mEtInput.getText().toString();
            result.atUsers = getAtUserList();
            if (hasImageSelected()) {
                result.imageUrl = mPicSelectedWidget.getCurrentImageUrl();
            }
            mOnSendClickListener.onClick(result);
        }
        setImageUrl(null, false);
        mEtInput.setText("");
        if (null != mTraceManager) {
            mTraceManager.traceSendClick();
        }
    }

    /**
     * The @ handler needs the Activity, e.g. to open the user list page.
     */
    private void setActivity(ComponentActivity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 31760, new Class[]{ComponentActivity.class}).isSupported) {
            return;
        }
        mActivity = activity;
        mAtTextHandler.setActivity(activity);
    }

    /**
     * With a tips bar, the tips replace the function row while typing; without one, the row is
     * shown. Out-shown emoticons appear only with the keyboard, and each appearance is traced.
     */
    private void showSoftInputFunction() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31748, new Class[0]).isSupported) {
            return;
        }
        //如果有小黄条，先显示小黄条并隐藏功能区域
        if (mTipsWidget != null) {
            mTipsWidget.setVisibility(VISIBLE);
            mLlFunctionContainer.setVisibility(GONE);
        } else {
            mLlFunctionContainer.setVisibility(VISIBLE);
        }
        mFlFirstFunctionContainer.setVisibility(VISIBLE);
        if (mOutEmoticonWidget != null) {
            mOutEmoticonWidget.setVisibility(VISIBLE);
            mTraceManager.traceInputPannelOutEmoticonShow();
        }
    }

    /**
     * Activity is set first so the @ handler has it before setAtConfig. The image button is only
     * ever made visible here, never hidden; a null out-emoji list falls back to the defaults.
     */
    public void applyConfig(CTInputPannelDialog.Config config) {
        if (PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 31755, new Class[]{CTInputPannelDialog.Config.class}).isSupported) {
            return;
        }

        setActivity(config.activity);

        getEmoticonPackageWidget()
                .setLoadExtraEmoticon(config.isLoadExtraEmoticon);

        setTipsConfig(config.tipList);
        setQuickReplyConfig(config.quickReplyConfig);
        if (config.isShowOutEmoji) {
            setOutEmoticonCodeList(config.outEmojiCodeList);
        }

        setAtConfig(config.atConfig);

        if (config.isShowImagePick) {
            mIvPicPick.setVisibility(VISIBLE);
        }
    }

    public AtTextHandler getAtTextHandler() {
        return mAtTextHandler;
    }

    public List<AtUserInfo> getAtUserList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31769, new Class[0]);
        if (proxyResult.isSupported) {
            return (List<AtUserInfo>) proxyResult.result;
        }
        return mAtTextHandler.getAtUserList();
    }

    public EmoticonPackageWidget getEmoticonPackageWidget() {
        return mEmoticonPackageWidget;
    }

    public EditText getEtInput() {
        return mEtInput;
    }

    public KPSwitchFrameLayout getKPSwitchFrameLayout() {
        return mKPSwitchFrameLayout;
    }

    public CTInputOutEmojiWidget getOutEmoticonWidget() {
        return mOutEmoticonWidget;
    }

    public CTInputQuickReplyWidget getQuickReplyWidget() {
        return mQuickReplyWidget;
    }

    public CTInputTipsWidget getTipsWidget() {
        return mTipsWidget;
    }

    /**
     * Based on the preview's visibility, not on a stored URL, so a hidden preview counts as no
     * image.
     */
    public boolean hasImageSelected() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31773, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return mPicSelectedWidget != null && mPicSelectedWidget.getVisibility() == VISIBLE;
    }

    public boolean isResumeDialog() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31770, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        // Reports whether the @ handler has left for the user-selection page, i.e. whether the
        // dialog is expected to resume afterwards.
        return getAtTextHandler().isJumpSelectAtUser();
    }

    public boolean isShowPicPickBtn() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31762, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        return mIvPicPick.getVisibility() == VISIBLE;
    }

    /**
     * Keyboard is wanted only when it was the last request (showType 0), the panel isn't open and
     * the image confirm dialog isn't showing.
     */
    public boolean needShowKeyboard() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31774, new Class[0]);
        if (proxyResult.isSupported) {
            return (boolean) proxyResult.result;
        }
        if (showType != 0) {
            return false;
        }
        CTInputPannelWidget inputPannelWidget = this;
        if (inputPannelWidget.getKPSwitchFrameLayout().isShowPanel()) {
            return false;
        }
        if (isOrtherDialogShow()) {
            return false;
        }
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31778, new Class[0]).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        // Lets each handler start or stop its own work with the view's window lifecycle;
        // onDetachedFromWindow mirrors this.
        for (BaseTextHandler textHandler : mTextHandlers) {
            textHandler.onAttachedToWindow();
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31752, new Class[]{View.class}).isSupported) {
            return;
        }
        if (v.getId() == R.id.iv_menu_keyboard_switch) {
            onClickMenuKeyboardSwitch();
        } else if (v.getId() == R.id.tv_send) {
            onClickSend();
        } else if (v.getId() == R.id.iv_menu_at) {
            // Rapid repeat taps are dropped so the user list page or image-pick event isn't
            // triggered twice.
            if (EmoticonKeyboardUtils.isFastDoubleClick()) {
                return;
            } else {
                mTraceManager.traceInputPannelAtBtnClick();
                mAtTextHandler.openUserListPage(3, false);
            }
        } else if (v.getId() == R.id.iv_menu_pic_at) {
            if (EmoticonKeyboardUtils.isFastDoubleClick()) {
                return;
            } else {
                // The event carries the trace tag and page id so a listener of
                // EmojiKeyboardImagePickEvent knows the source; a JSON failure only logs and the
                // event is still sent.
                JSONObject params = new JSONObject();
                try {
                    params.put("tag", mTraceManager.getTag());
                    params.put("pageid", mTraceManager.getPageId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                CtripEventCenter.getInstance().sendMessage("EmojiKeyboardImagePickEvent", params);
                mTraceManager.traceInputPannelPicPickBtnClick();
                // Hiding the keyboard makes room for whatever handles the pick event.
                if (mKPSwitchFrameLayout.isShowKeyboard()) {
                    mKPSwitchFrameLayout.hideKeyboard();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 31780, new Class[]{Configuration.class}).isSupported) {
            return;
        }
        super.onConfigurationChanged(newConfig);
        // With the keyboard up the confirm dialog is dismissed; otherwise it is resized to the new
        // window size.
        if (mPicSelectedWidget != null) {
            CtripUIDialog uiDialog = mPicSelectedWidget.getUpdateConfirmDialog();
            if (uiDialog != null) {
                if (getKPSwitchFrameLayout().isShowKeyboard()) {
                    uiDialog.dismiss();
                } else {
                    uiDialog.refreshWindowSize();
                }
            }
        }
        if (mOnConfigurationChangedListener != null) {
            mOnConfigurationChangedListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31779, new Class[0]).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        for (BaseTextHandler textHandler : mTextHandlers) {
            textHandler.onDetachedFromWindow();
        }
    }

    /**
     * Traces, once per dialog show, each optional feature currently present; the selected-image
     * trace only applies when the image button is visible.
     */
    public void onDialogShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31772, new Class[0]).isSupported) {
            return;
        }
        if (getOutEmoticonWidget() != null) {
            mTraceManager.traceInputPannelOutEmoticonCall();
        }
        if (getQuickReplyWidget() != null) {
            mTraceManager.traceInputPannelQuickReplyCall();
        }
        if (getTipsWidget() != null) {
            mTraceManager.traceInputPannelTipsShow();
        }
        if (isShowPicPickBtn()) {
            mTraceManager.traceInputPannelPicPickBtnShow();
            if (hasImageSelected()) {
                mTraceManager.traceInputPannelPicSelectedShow();
            }
        }
    }

    /**
     * Reports the bar's full height after every layout pass so the owner can follow size changes
     * such as the panel opening.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, 31777, new Class[]{boolean.class, int.class, int.class, int.class, int.class}).isSupported) {
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        int height = getHeight();
        mOnHeightChangeListener.onLayout(height);
    }

    /**
     * Marks the keyboard as the requested state, so needShowKeyboard can return true again.
     */
    public void requestInputFocus() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31757, new Class[0]).isSupported) {
            return;
        }
        mEtInput.setFocusable(true);
        mEtInput.setFocusableInTouchMode(true);
        mEtInput.requestFocus();
        showType = 0;
    }

    /**
     * The @ button shows only when a config is given, the handler accepts it, and isShowAtBtn is
     * set; every other case hides it.
     */
    public void setAtConfig(AtConfig atConfig) {
        if (PatchProxy.proxy(new Object[]{atConfig}, this, changeQuickRedirect, false, 31767, new Class[]{AtConfig.class}).isSupported) {
            return;
        }
        if (atConfig == null) {
            mIvAt.setVisibility(GONE);
        } else if (mAtTextHandler.setAtConfig(atConfig)) {
            if (atConfig.isShowAtBtn) {
                mIvAt.setVisibility(VISIBLE);
            } else {
                mIvAt.setVisibility(GONE);
            }
        } else {
            mIvAt.setVisibility(GONE);
        }
    }

    /**
     * Replaces any earlier custom view; null just empties the container.
     */
    public void setCustomView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 31768, new Class[]{View.class}).isSupported) {
            return;
        }
        mFlCustomContainer.removeAllViews();
        if (view != null) {
            mFlCustomContainer.addView(view);
        }
    }

    /**
     * Empty text or a hidden image button dismisses any guide instead of showing one. The guide is
     * created once and reused until its dismiss runnable nulls it.
     */
    public void setImagePickGuideText(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, changeQuickRedirect, false, 31763, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mEmojiContextWrapper == null) {
            return;
        }
        if (TextUtils.isEmpty(text) || mIvPicPick.getVisibility() == View.GONE) {
            mEmojiContextWrapper.runGuideDismissRunnable();
        } else {
            if (mCTInputPicGuideWidget == null) {
                mCTInputPicGuideWidget = new CTInputPicGuideWidget(getContext());
            }
            mCTInputPicGuideWidget.show(mIvPicPick, text);
            mEmojiContextWrapper.setGuideDismissRunnable(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31789, new Class[0]).isSupported) {
                        return;
                    }
                    if (mCTInputPicGuideWidget != null) {
                        mCTInputPicGuideWidget.dismiss();
                        mCTInputPicGuideWidget = null;
                    }

                    if (mTraceManager != null) {
                        mTraceManager.traceInputPannelPicPickGuideHide();
                    }
                }
            });
            if (mTraceManager != null) {
                mTraceManager.traceInputPannelPicPickGuideShow();
            }
        }
    }

    /**
     * Empty or null URL hides the preview and brings back quick replies; a URL shows the preview
     * and hides quick replies, since both share the first-function container. Example:
     * setImageUrl("x", true) enables send even with empty text.
     */
    public void setImageUrl(String imageUrl, boolean load) {
        if (PatchProxy.proxy(new Object[]{imageUrl, new Byte(load ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 31764, new Class[]{String.class, boolean.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            if (mPicSelectedWidget != null) {
                mPicSelectedWidget.setImageUrl(null, load, this);
                mPicSelectedWidget.setVisibility(GONE);
            }
            if (mQuickReplyWidget != null) {
                mQuickReplyWidget.setVisibility(VISIBLE);
            }
            checkSendBtnEnable(mEtInput.getText());
        } else {
            // The preview is built on first use and added to the first-function container; its
            // delete button clears the image with load true.
            if (mPicSelectedWidget == null) {
                mPicSelectedWidget = new CTInputPicSelectedWidget(mEmojiContextWrapper.getActivity());
                mPicSelectedWidget.setTraceManager(mTraceManager);
                mPicSelectedWidget.getIvDelete().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31790, new Class[]{View.class}).isSupported) {
                            return;
                        }
                        setImageUrl(null, true);
                        mTraceManager.traceInputPannelPicDeleteClick();
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                mFlFirstFunctionContainer.addView(mPicSelectedWidget, params);
            }
            mPicSelectedWidget.setImageUrl(imageUrl, load, this);
            mPicSelectedWidget.setVisibility(VISIBLE);
            mTvSend.setEnabled(true);
            if (mQuickReplyWidget != null) {
                mQuickReplyWidget.setVisibility(GONE);
            }
        }
    }

    public void setOnConfigurationChangedListener(onConfigurationChangedListener onConfigurationChangedListener) {
        mOnConfigurationChangedListener = onConfigurationChangedListener;
    }

    public void setOnLayoutListener(OnHeightChangeListener onLayoutListener) {
        mOnHeightChangeListener = onLayoutListener;
    }

    public void setOnPannelConsistentListener(OnPannelConsistentListener pannelConsistentListener) {
        mPannelConsistentListener = pannelConsistentListener;
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        mOnSendClickListener = onSendClickListener;
    }

    /**
     * Codes that don't resolve are skipped and collection stops at MIN_SPAN_COUNT. If fewer
     * resolve than that, nothing is shown and an existing strip keeps its old data.
     */
    public void setOutEmoticonCodeList(List<String> outEmoticonCodeList) {
        if (PatchProxy.proxy(new Object[]{outEmoticonCodeList}, this, changeQuickRedirect, false, 31765, new Class[]{List.class}).isSupported) {
            return;
        }
        if (outEmoticonCodeList == null || outEmoticonCodeList.isEmpty()) {
            outEmoticonCodeList = getDefaultOutEmoticonCodeList();
        }
        EmoticonManager manager = EmoticonManager.getInstance();
        List<Emoticon> list = new ArrayList<>(EmojiEmoticonWidget.MIN_SPAN_COUNT);
        for (String code : outEmoticonCodeList) {
            Emoticon emoticon = manager.getEmoticon(code);
            if (emoticon != null) {
                list.add(emoticon);
            }
            if (list.size() == EmojiEmoticonWidget.MIN_SPAN_COUNT) {
                break;
            }
        }
        if (list.size() != EmojiEmoticonWidget.MIN_SPAN_COUNT) {
            return;
        }
        if (mOutEmoticonWidget == null) {
            mOutEmoticonWidget = new CTInputOutEmojiWidget(getContext());
            // Added to the function row, so its visibility also follows that row.
            mLlFunctionContainer.addView(mOutEmoticonWidget);
        }
        mOutEmoticonWidget.setData(list);
        mOutEmoticonWidget.setOnEmoticonClickListener(new OnEmoticonClickListener() {
            @Override
            public void onEmoticonClick(Emoticon emoticon) {
                if (PatchProxy.proxy(new Object[]{emoticon}, this, changeQuickRedirect, false, 31791, new Class[]{Emoticon.class}).isSupported) {
                    return;
                }
                mEmoticonPackageWidget.onEmoticonClick(emoticon);
                if (mTraceManager != null) {
                    mTraceManager.traceInputPannelOutEmoticonClick(emoticon.code);
                }
            }
        });
    }

    /**
     * Null config or an empty list leaves the current widget untouched. The cut to
     * MAX_QUICK_REPLY_LIST_COUNT is written to the object returned by copy(), not to the caller's
     * config field.
     */
    public void setQuickReplyConfig(QuickReplyConfig quickReplyConfig) {
        if (PatchProxy.proxy(new Object[]{quickReplyConfig}, this, changeQuickRedirect, false, 31766, new Class[]{QuickReplyConfig.class}).isSupported) {
            return;
        }
        if (quickReplyConfig == null) {
            return;
        }
        QuickReplyConfig copyConfig = quickReplyConfig.copy();
        List<String> quickReplyList = copyConfig.quickReplyList;
        if (quickReplyList == null || quickReplyList.isEmpty()) {
            return;
        }
        if (mQuickReplyWidget == null) {
            mQuickReplyWidget = new CTInputQuickReplyWidget(getContext());
            mQuickReplyWidget.setOnItemClickListener(new QuickReplyAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(@NotNull View view, int position, @NotNull String item) {
                    if (PatchProxy.proxy(new Object[]{view, new Integer(position), item}, this, changeQuickRedirect, false, 31792, new Class[]{View.class, int.class, String.class}).isSupported) {
                        return;
                    }
                    // A tapped reply is appended at the end of the current text, not at the
                    // cursor.
                    mEtInput.append(item);
                }
            });
            mFlFirstFunctionContainer.addView(mQuickReplyWidget, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (quickReplyList.size() > MAX_QUICK_REPLY_LIST_COUNT) {
            copyConfig.quickReplyList = quickReplyList.subList(0, MAX_QUICK_REPLY_LIST_COUNT);
        }
        mQuickReplyWidget.setTraceManager(mTraceManager);
        mQuickReplyWidget.setQuickReplyConfig(copyConfig);
    }

    /**
     * Lets the owner record the requested state without calling showKeyboard or showPanel, which
     * also set it.
     */
    public void setShowType(int showType) {
        this.showType = showType;
    }

    private CTInputPannelDialog mCTInputPannelDialog;


    /**
     * Null or empty list removes the tips bar. Otherwise it is created once and inserted as this
     * layout's third child, and if the keyboard is down the keyboard-only widgets, tips included,
     * are hidden.
     */
    public void setTipsConfig(List<TipText> tipList) {
        if (PatchProxy.proxy(new Object[]{tipList}, this, changeQuickRedirect, false, 31761, new Class[]{List.class}).isSupported) {
            return;
        }
        if (tipList == null || tipList.isEmpty()) {
            if (mTipsWidget != null) {
                removeView(mTipsWidget);
                mTipsWidget = null;
            }
            return;
        }
        if (mTipsWidget == null) {
            mTipsWidget = new CTInputTipsWidget(getContext());
            mTipsWidget.setOnCloseClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 31788, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // Closing the tips brings back the function row and drops the widget; a later
                    // setTipsConfig creates a new one.
                    if (mTipsWidget == null) {
                        return;
                    }
                    if (mTraceManager != null) {
                        mTraceManager.traceInputPannelTipsCloseClick();
                    }
                    mLlFunctionContainer.setVisibility(VISIBLE);
                    ViewParent parent = mTipsWidget.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(mTipsWidget);
                    }
                    mTipsWidget = null;
                }
            });
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(mTipsWidget, 2, params);
        }
        mTipsWidget.setTips(tipList);
        if (!mKPSwitchFrameLayout.getKPSwitchContainer().isShowKeyboard()) {
            hideSoftInputFunction();
        }
    }

    /**
     * Passes the manager to the handlers, the emoticon widget and any widgets that already exist;
     * widgets created later get it in their setters.
     */
    public void setTraceManager(EmoticonKeyboardTraceManager traceManager) {
        if (PatchProxy.proxy(new Object[]{traceManager}, this, changeQuickRedirect, false, 31759, new Class[]{EmoticonKeyboardTraceManager.class}).isSupported) {
            return;
        }
        mTraceManager = traceManager;
        for (BaseTextHandler handler : mTextHandlers) {
            handler.setTraceManager(traceManager);
        }
        mEmoticonPackageWidget.setTraceManager(mTraceManager, false);
        if (mQuickReplyWidget != null) {
            mQuickReplyWidget.setTraceManager(mTraceManager);
        }

        if (mPicSelectedWidget != null) {
            mPicSelectedWidget.setTraceManager(mTraceManager);
        }

    }

    /**
     * Sets showType before asking the layout, so the soft-input callback can judge the outcome
     * against it.
     */
    public void showKeyboard() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31756, new Class[0]).isSupported) {
            return;
        }
        showType = 0;
        mKPSwitchFrameLayout.showKeyboard(mEtInput);
    }

    public void showPanel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31758, new Class[0]).isSupported) {
            return;
        }
        showType = 1;
        mKPSwitchFrameLayout.showPanel();
    }

    /**
     * Delegates to the owning dialog rather than the layout, only when needShowKeyboard allows it.
     */
    public void showShowKeyboardIfNeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31775, new Class[0]).isSupported) {
            return;
        }
        if (needShowKeyboard()) {
            mCTInputPannelDialog.showKeyboard();
        }
    }

    /**
     * Receives the text, @ users and optional image URL when send is tapped.
     */
    public interface OnSendClickListener {
        void onClick(InputPannelResult result);
    }

    /**
     * Called from onLayout with this bar's current height.
     */
    public interface OnHeightChangeListener {
        void onLayout(int panelHeight);
    }

    public interface onConfigurationChangedListener {
        void onConfigurationChanged(Configuration configuration);
    }

    /**
     * Receives true when the shown input (keyboard or panel) matches the last requested one.
     */
    public interface OnPannelConsistentListener {
        void onConsistentChange(boolean consistent);
    }
}
