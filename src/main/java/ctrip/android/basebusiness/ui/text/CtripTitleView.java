/*
 * Builds a title bar as a RelativeLayout with a centered title column (main title and subtitle),
 * an optional left button, an optional center tab group and an optional right area. Each
 * constructor first fills fields from XML attributes, or from fixed defaults when there are none,
 * through initFromAttributes. setupChildViews then turns those fields into child views, so this
 * order is required. The created views stay in fields that the public setters later restyle,
 * replace or hide. Clicks on the left, right and inner right buttons go to onClick, which
 * dispatches on view id to the registered listeners and may send a Back key event to the hosting
 * Activity.
 */
package ctrip.android.basebusiness.ui.text;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.ui.button.CtripTitleGroupButton;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.List;

/**
 * 统一标题栏。
 */
@SuppressWarnings("deprecation")
public class CtripTitleView extends RelativeLayout implements View.OnClickListener {

    /**
     * 默认按钮宽度
     */
    public static final int BTN_DEFAULT_WIDTH = 55;
    /**
     * 按钮高度
     */
    public static final int BTN_DEFAULT_HEIGHT = 55;
    /**
     * 左右边距
     */
    public static final int PADDING_TITLE = 70;

    /**
     * Default main title appearance; setTitleText switches to the small variant when the text does
     * not fit nTitleWidth.
     */
    public static final int TITLE_TEXT_DEFAULT_STYLE = R.style.CtripTitleViewTitleStyleNormal;
    public static final int SUB_TITLE_TEXT_DEFAULT_STYLE = R.style.CtripTitleViewSubTitleStyle;
    public static final int TITLE_TEXT_DEFAULT_STYLE_SMALL = R.style.CtripTitleViewTitleStyleSmall;
    /**
     * Right button styles: setTitleButtonText tries the default style first and uses the small one
     * only when the measured text reaches the button width.
     */
    private static final int BTN_TEXT_DEFAULT_STYLE = R.style.CtripTitleViewButtonStyle;
    private static final int BTN_TEXT_SMALL_STYLE = R.style.CtripTitleViewButtonStyleSmall;
    /**
     * Left and right buttons share one background selector resource.
     */
    private static final int LEFT_BTN_DEFAULT_BG = R.drawable.common_btn_title_left_bg_selector;
    private static final int RIGHT_BTN_DEFAULT_BG = LEFT_BTN_DEFAULT_BG;

    /**
     * Fixed ids of the title container and the left and right buttons; onClick switches on them to
     * choose the listener callback.
     */
    private static final int ID_TITLE = 0x1002;
    private static final int ID_LEFT_BUTTON = 0x1001;
    private static final int ID_RIGHT_BUTTON = 0x1003;

    /**
     * Sizes in dp: icons are drawn in a 24dp square, and a right icon without a background frame
     * is inset 15dp from the right edge.
     */
    private static final int BTN_ICON_DEFAULT_SIZE = 24;
    private static final int RIGHT_BTN_ICON_DEFAULT_MARGIN = 15;

    /**
     * Left button as added to the layout: a TextView when left text is set, otherwise a
     * FrameLayout holding the icon; null when no left button is shown.
     */
    private View mLeftBtnView;

    /**
     * 右边按钮
     */
    private View mRightBtnView;

    /**
     * 主标题
     */
    private String mTitleText;

    /**
     * 副标题
     */
    private String mSubTitleText;

    /**
     * 左边按钮文本
     */
    private String mBtnLeftText;

    /**
     * 右边按钮文本
     */
    private String mBtnRightText;

    /**
     * 标题文本，基于TextAppearance方式
     */
    private int nTextStyleId;

    /**
     * Subtitle text appearance, where -1 means SUB_TITLE_TEXT_DEFAULT_STYLE is used.
     */
    private int nSubTextStyleId;

    /**
     * Small title appearance used when the title overflows, where -1 means
     * TITLE_TEXT_DEFAULT_STYLE_SMALL.
     */
    private int nTitleTextSmallStyleId;

    /**
     * Width in px the title may take before it is shrunk: the screen width minus PADDING_TITLE dp
     * on each side, set in setupChildViews.
     */
    private int nTitleWidth;

    /**
     * 是否显示左按钮
     */
    private boolean bShowLeftBtn;

    private int nBtnLeftWidth;

    private int nBtnLeftHeight;

    private Drawable mBtnLeftBgDrawable;

    /**
     * Left icon drawable; when attributes supply none, it is set to the default back arrow.
     */
    private Drawable mBtnLeftDrawable;

    /**
     * Non-null only when attributes are given but supply no left drawable; its presence selects
     * the icon-font left button in setupChildViews.
     */
    private IconFontView mBtnLeftIconfont;

    /**
     * Right button size in px. With attributes it defaults to the 24dp icon size, and without them
     * to WRAP_CONTENT. setTitleButtonText and the framed icon path overwrite it with 55dp by
     * MATCH_PARENT.
     */
    private int nBtnRightWidth;

    private int nBtnRightHeight;

    /**
     * Background for the right button; setTitleLeftButtonText also applies it to a text left
     * button.
     */
    private Drawable mBtnBgDrawable;

    private Drawable mBtnRightDrawable;

    private Drawable mBtnRightMidDrawable;

    /**
     * When set, setupChildViews builds a two-image right area (inner image plus right image)
     * instead of a single right button.
     */
    private Drawable mBtnRightInnerDrawable;

    /**
     * Created only when isShowCenterGroupBtn is true, and null otherwise.
     */
    private CtripTitleGroupButton ctripTitleGroupButton;

    private boolean isShowCenterGroupBtn;

    /**
     * Horizontal padding in px on each side of a right text button created by setTitleButtonText.
     */
    private int nBtnTextPadding;

    /**
     * Text appearance for both text buttons, where -1 means the built-in button styles are used.
     */
    private int nBtnTextStyleId;

    private OnTitleClickListener mOnTitleClickListener;

    private OnRightInnerButtonClickListener mOnRightInnerButtonClickListener;

    private boolean bShowShadow;

    /**
     * When true, setupChildViews adds a 1px bottom divider.
     */
    private boolean bShowLine;

    /**
     * When true, a right icon is wrapped in a FrameLayout whose background is mBtnBgDrawable.
     */
    private boolean bShowRightBtnBg;

    /**
     * Whether a left button click also sends a Back key event. The boolean constructor sets it to
     * match showLeftBtn, and attributes default it to true.
     */
    private boolean bLeftButtonBack;

    private TextView mSubTitleTextView;

    private TextView mTitleTextView;

    /**
     * @param context
     * @param showLeftBtn 是否显示左侧返回按钮
     */
    public CtripTitleView(Context context, boolean showLeftBtn) {
        super(context);
        // Both flags are set before initFromAttributes, whose attribute-less branch leaves them
        // untouched, so the left button follows the argument. With no attributes there is no
        // icon-font view, so the left button is built from the back-arrow drawable.
        bShowLeftBtn = showLeftBtn;
        bLeftButtonBack = showLeftBtn;
        initFromAttributes(context, null);
        setupChildViews(context);
    }

    public CtripTitleView(Context context) {
        // null resolves to the AttributeSet constructor, so this takes the attribute-less defaults
        // with bShowLeftBtn left false: no left button and no Back behavior.
        this(context, null);
    }

    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read before the children are built, because setupChildViews creates
        // views only from these fields.
        initFromAttributes(context, attrs);
        setupChildViews(context);
    }

    /**
     * Wraps the icon-font view in a FrameLayout with the left background, the glyph centered in a
     * 24dp square as 22dp white text. Returns the 55dp button width in px. Without an icon-font
     * view, mLeftBtnView is left unchanged but the width is still returned.
     */
    private int initDefaultLeftIconBtnView() {
        if (mBtnLeftIconfont != null) {
            ((TextView) mBtnLeftIconfont).setText("\ue015");
            ((TextView) mBtnLeftIconfont).setTextColor(Color.WHITE);
            ((TextView) mBtnLeftIconfont).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            int size = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), BTN_ICON_DEFAULT_SIZE);
            FrameLayout frameLayout = new FrameLayout(getContext());
            if (mBtnLeftBgDrawable == null) {
                mBtnLeftBgDrawable = getResources().getDrawable(LEFT_BTN_DEFAULT_BG);
            }
            frameLayout.setBackgroundDrawable(mBtnLeftBgDrawable);
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(size, size);
            lp1.gravity = Gravity.CENTER;
            frameLayout.addView(mBtnLeftIconfont, lp1);
            mLeftBtnView = frameLayout;
        }
        return DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), BTN_DEFAULT_WIDTH);
    }

    /**
     * Builds the left button from mBtnLeftDrawable, falling back to the back arrow when it is
     * unset. The drawable is the background of a 24dp square centered in a FrameLayout with the
     * left background. Always replaces mLeftBtnView and returns the 55dp width in px.
     */
    private int initIconBtnView() {
        View imageView = new View(getContext());
        if (mBtnLeftDrawable == null) {
            mBtnLeftDrawable = getResources().getDrawable(R.drawable.common_btn_back_arrow);
        }
        imageView.setBackgroundDrawable(mBtnLeftDrawable);
        imageView.setId(0x0101);
        int size = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), BTN_ICON_DEFAULT_SIZE);
        FrameLayout frameLayout = new FrameLayout(getContext());
        if (mBtnLeftBgDrawable == null) {
            mBtnLeftBgDrawable = getResources().getDrawable(LEFT_BTN_DEFAULT_BG);
        }
        frameLayout.setBackgroundDrawable(mBtnLeftBgDrawable);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(size, size);
        lp1.gravity = Gravity.CENTER;
        frameLayout.addView(imageView, lp1);
        mLeftBtnView = frameLayout;
        return DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), BTN_DEFAULT_WIDTH);
    }

    /**
     * Takes effect only when the center group was enabled by attribute. A null or empty list keeps
     * the current tab texts, and a null color keeps the current theme.
     */
    public void initCenterGroupButton(List<String> innnerBtnText, CtripTitleGroupButton.TitleGroupColorEnum colorEnum) {
        if (isShowCenterGroupBtn) {
            if (innnerBtnText != null && innnerBtnText.size() > 0) {
                ctripTitleGroupButton.setTabItemArrayText(innnerBtnText);
            }

            if (colorEnum != null) {
                ctripTitleGroupButton.setTheme(colorEnum);
            }
        }
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // All attribute values are read in one pass, and the TypedArray is recycled before any
            // status bar work below.
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CtripTitleView);
            mTitleText = t.getString(R.styleable.CtripTitleView_title_text);
            mSubTitleText = t.getString(R.styleable.CtripTitleView_subtitle_text);
            nTextStyleId = t.getResourceId(R.styleable.CtripTitleView_title_text_appearance, -1);
            nSubTextStyleId = t.getResourceId(R.styleable.CtripTitleView_subtitle_text_appearance, -1);
            nTitleTextSmallStyleId = t.getResourceId(R.styleable.CtripTitleView_title_text_appearance_small, -1);
            bShowLeftBtn = t.getBoolean(R.styleable.CtripTitleView_title_show_left_btn, true);
            // Left button attributes are read only when the button is shown. Without a left
            // drawable the icon-font path is chosen, and the back arrow is still stored as
            // mBtnLeftDrawable.
            if (bShowLeftBtn) {
                mBtnLeftText = t.getString(R.styleable.CtripTitleView_title_btn_left_text);
                nBtnLeftWidth = t.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_left_width, 0);
                nBtnLeftHeight = t.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_left_height, 0);
                mBtnLeftDrawable = t.getDrawable(R.styleable.CtripTitleView_title_btn_left_drawable);
                if (mBtnLeftDrawable == null) {
                    mBtnLeftIconfont = new IconFontView(context);
                    mBtnLeftDrawable = getResources().getDrawable(R.drawable.common_btn_back_arrow);
                }
                mBtnLeftBgDrawable = getResources().getDrawable(LEFT_BTN_DEFAULT_BG);
            }
            // The right background flag defaults to off, the shadow to on and the divider to off.
            bShowRightBtnBg = t.getBoolean(R.styleable.CtripTitleView_title_show_right_btn_bg, false);
            mBtnRightText = t.getString(R.styleable.CtripTitleView_title_btn_text);
            mBtnRightDrawable = t.getDrawable(R.styleable.CtripTitleView_title_btn_drawable);
            // Right button width and height default to the 24dp icon size in px.
            int size = DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(), BTN_ICON_DEFAULT_SIZE);
            nBtnRightWidth = t.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_width, size);
            nBtnRightHeight = t.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_height, size);
            nBtnTextPadding = t.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_text_padding, 0);
            nBtnTextStyleId = t.getResourceId(R.styleable.CtripTitleView_title_btn_text_appearance, -1);
            mBtnBgDrawable = t.getDrawable(R.styleable.CtripTitleView_title_btn_bg);
            bShowShadow = t.getBoolean(R.styleable.CtripTitleView_title_bg_show_shadow, true);
            bShowLine = t.getBoolean(R.styleable.CtripTitleView_title_bg_show_line, false);
            // Back behavior defaults to on, independent of whether the left button is shown.
            bLeftButtonBack = t.getBoolean(R.styleable.CtripTitleView_title_leftbutton_back, true);
            // The center group defaults to off; when on, setupChildViews hides the text title
            // column in its place.
            isShowCenterGroupBtn = t.getBoolean(R.styleable.CtripTitleView_title_center_group, false);
            mBtnRightMidDrawable = t.getDrawable(R.styleable.CtripTitleView_title_btn_right_mid_drawable);
            mBtnRightInnerDrawable = t.getDrawable(R.styleable.CtripTitleView_title_btn_right_inner_drawable);
            t.recycle();
            //默认采用蓝色的标题栏
            if (getBackground() == null) {
                // With no background from XML, the bar gets the default title bar image and, when
                // its context is an Activity, the matching status bar style.
                setBackgroundResource(R.drawable.common_pic_titlebar);
                if (context instanceof Activity) {
                    CtripStatusBarUtil.setStatusBarForBlueTitleBar((Activity) context);
                }
            } else {
                // Status bar styling from an existing background works only for solid colors. A
                // background that is not a ColorDrawable fails the cast, which is caught and
                // logged, and the status bar is left unchanged.
                try {
                    Drawable theBackground = getBackground();
                    Drawable mutateDrawable = theBackground.mutate();
                    ColorDrawable colorDrawable = (ColorDrawable) mutateDrawable;
                    int color = colorDrawable.getColor();
                    // White and #f7f7f7 each select their own status bar style; any other color
                    // leaves the status bar as it is.
                    if (color == Color.WHITE && context instanceof Activity) {
                        CtripStatusBarUtil.setStatusBarForWhiteTitleBar((Activity) context);
                    } else if (color == Color.parseColor("#f7f7f7") && context instanceof Activity) {
                        CtripStatusBarUtil.setStatusBarForH5GrayThemeTitleBar((Activity) context);
                    }
                } catch (Exception o) {
                    LogUtil.e("CtripTitleView", "set status bar error.");
                    o.printStackTrace();
                }
            }

            //view隐藏时使用默认的状态栏颜色
            int visibility = getVisibility();
            // getVisibility already reflects the XML visibility here, because the View constructor
            // applied it during super.
            if ((visibility == GONE || visibility == INVISIBLE) && context instanceof Activity) {
                CtripStatusBarUtil.setDefaultStatusBarColor((Activity) context);
            }
        } else {
            // Attribute-less defaults: the normal title style, no subtitle or small style, and
            // both buttons without text. The right button gets WRAP_CONTENT size and the shared
            // default background. bShowLeftBtn and bLeftButtonBack are not touched here.
            bShowShadow = false;
            setBackgroundResource(R.drawable.common_pic_titlebar);
            mTitleText = null;
            nTextStyleId = TITLE_TEXT_DEFAULT_STYLE;
            nSubTextStyleId = -1;
            nTitleTextSmallStyleId = -1;

            mBtnLeftText = null;
            mBtnLeftBgDrawable = getResources().getDrawable(LEFT_BTN_DEFAULT_BG);

            mBtnRightText = null;
            mBtnBgDrawable = getResources().getDrawable(RIGHT_BTN_DEFAULT_BG);
            nBtnRightWidth = LayoutParams.WRAP_CONTENT;
            nBtnRightHeight = LayoutParams.WRAP_CONTENT;
            nBtnTextStyleId = -1;
        }
    }

    /**
     * 左边按钮是否含有返回功能
     * @return boolean
     */
    public boolean isLeftButtonBack() {
        return bLeftButtonBack;
    }

    @Override
    public void onClick(View v) {
        // The inner right image is checked first, by its resource id, and consumes the click, so
        // it never reaches the switch below.
        if (R.id.title_right_inner_button == v.getId()) {
            if (mOnRightInnerButtonClickListener != null) {
                mOnRightInnerButtonClickListener.onClick();
            }
            return;
        }
        switch (v.getId()) {
            case ID_LEFT_BUTTON:
                // The listener's onLogoClick runs before the Back key events are dispatched.
                UBTLogUtil.logAction("c_back", null);
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onLogoClick(v);
                }
                if (bLeftButtonBack) {
                    sendKeyBackEvent();
                }
                break;
            case ID_TITLE:
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onTitleClick(v);
                }
                break;
            case ID_RIGHT_BUTTON:
                // Logs the click and forwards it to onButtonClick; there is no built-in action.
                UBTLogUtil.logAction("c_finish", null);
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onButtonClick(v);
                }
                break;
        }
    }
    /**
     * 右边按钮文字颜色
     */
    public void setBtnRightTextColor() {
        // Only a text right button can be recolored; image or frame right buttons are left alone.
        if (mRightBtnView == null || !(mRightBtnView instanceof TextView)) {
            return;
        }
        ((TextView) mRightBtnView).setTextColor(getResources().getColor(R.color.common_title_right_btn_comm_text_selector));
    }
    /**
     * 右边按钮文字颜色
     */
    public void setBtnRightTextColor(int resId) {
        // Same check as above; resId is a color resource id.
        if (mRightBtnView == null || !(mRightBtnView instanceof TextView)) {
            return;
        }
        ((TextView) mRightBtnView).setTextColor(getResources().getColor(resId));
    }

    /**
     * Replaces any left button, text or icon, with an icon button built from the given drawable
     * (the back arrow if null). The new button is 55dp wide, full height, and wired to onClick
     * under ID_LEFT_BUTTON.
     */
    public void setBtnLeftDrawable(Drawable drawable) {
        mBtnLeftDrawable = drawable;
        if (mLeftBtnView != null) {
            removeView(mLeftBtnView);
        }
        initIconBtnView();
        // initIconBtnView always assigns mLeftBtnView, so this branch always runs.
        if (mLeftBtnView != null) {
            mLeftBtnView.setId(ID_LEFT_BUTTON);
            mLeftBtnView.setClickable(true);
            mLeftBtnView.setOnClickListener(this);
            int btnLeftWidth = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), BTN_DEFAULT_WIDTH);
            LayoutParams lp1 = new LayoutParams(btnLeftWidth, LayoutParams.MATCH_PARENT);
            lp1.addRule(ALIGN_PARENT_LEFT, TRUE);
            lp1.addRule(ALIGN_PARENT_TOP, TRUE);
            addView(mLeftBtnView, lp1);
        }
    }

    /**
     * 设置左边按钮是否含有返回功能
     * @param leftButtonBack
     */
    public void setLeftButtonBack(boolean leftButtonBack) {
        bLeftButtonBack = leftButtonBack;
    }

    /**
     * 左边按钮contentDescription
     * @param contentDescription
     */
    public void setLeftButtonContentDescription(String contentDescription){
        // Requires a left button, built either at construction or by setBtnLeftDrawable.
        mLeftBtnView.setContentDescription(contentDescription);
    }

    /**
     * 左边回退按钮icon是个字的话可以设置下颜色
     */
    public void setLeftButtonIconfontColor(int color) {
        // Only the icon-font left button takes a color; drawable and text left buttons are
        // unaffected.
        if (mBtnLeftIconfont != null) {
            ((TextView) mBtnLeftIconfont).setTextColor(color);
        }
    }

    /**
     * 设置左边按钮是否显示
     * @param visibility
     */
    public void setLeftButtonVisible(int visibility) {
        // Has no effect when no left button was built.
        if (mLeftBtnView != null) {
            mLeftBtnView.setVisibility(visibility);
        }
    }

    /**
     * 发送回退事件
     */
    private void sendKeyBackEvent() {
        Context context = getContext();
        if (context instanceof Activity) {
            // A key-down and a key-up event are dispatched, to the window's decor view. With a
            // context that is not an Activity, nothing happens.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(keyEvent);
            KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(keyUpEvent);
        }
    }

    /**
     * Builds every child from the fields set by initFromAttributes, in this order: optional
     * divider, title column, left button, optional center group, then the right area. Where later
     * children overlap earlier ones, they are drawn over them. The view fields filled here are
     * what the public setters work on afterwards.
     */
    private void setupChildViews(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int btnLeftWidth;
        int btnRightWidth;
        int btnRightHeight;

        //底部加分割线
        if (bShowLine) {
            // A full-width line, 1px high, pinned to the bottom.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            View line = new View(context);
            line.setBackgroundColor(Color.parseColor("#d2d2d2"));
            addView(line, layoutParams);
        }

        //标题
        LinearLayout titleContainer = new LinearLayout(context);
        titleContainer.setId(ID_TITLE); //整个标题的单击逻辑
        titleContainer.setGravity(Gravity.CENTER);
        titleContainer.setOrientation(LinearLayout.VERTICAL);
        titleContainer.setClickable(false);
        //主标题
        TextView tt = new TextView(context);
        tt.setGravity(Gravity.CENTER);
        tt.setEllipsize(TextUtils.TruncateAt.END);
        tt.setClickable(false);

        // Example: if 70dp converts to 210px on a 1080px wide screen, the title gets 1080 - 420 =
        // 660px. setTitleText compares the measured text against this value.
        nTitleWidth = dm.widthPixels - DeviceUtil.getPixelFromDip(dm, PADDING_TITLE) * 2;

        // The main title gets the fixed nTitleWidth, so centering and ellipsizing happen inside
        // that band.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(nTitleWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleContainer.addView(tt, lp1);
        //副标题
        TextView subTitle = new TextView(context);
        subTitle.setGravity(Gravity.CENTER);
        //需要设置单行显示 也必须先设置成单行 然后才改变成多行
        tt.setSingleLine(true);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleContainer.addView(subTitle, lp4);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT, TRUE);
        // The whole column is centered in the bar, independent of the button widths.
        addView(titleContainer, lp);

        // These fields are assigned before the text setters below, which depend on them.
        mTitleTextView = tt;
        mSubTitleTextView = subTitle;

        //设置文本
        if (!StringUtil.emptyOrNull(mTitleText)) {
            // An empty title is skipped. The subtitle setter always runs, so an empty subtitle is
            // hidden with GONE.
            setTitleText(mTitleText);
        }
        setSubTitleText(mSubTitleText);

        //左边按钮
        if (bShowLeftBtn) {
            // Empty left text selects an icon button: the icon font when initFromAttributes
            // created one, otherwise the drawable arrow. Non-empty text builds a single-line
            // TextView that ellipsizes at the end.
            if (TextUtils.isEmpty(mBtnLeftText)) {
                if (mBtnLeftIconfont != null) {
                    btnLeftWidth = initDefaultLeftIconBtnView();
                } else {
                    btnLeftWidth = initIconBtnView();
                }
            } else {
                TextView btnLeft = new TextView(context);
                btnLeft.setId(ID_LEFT_BUTTON);
                btnLeft.setGravity(Gravity.CENTER);
                btnLeft.setSingleLine(true);
                btnLeft.setEllipsize(TextUtils.TruncateAt.END);
                btnLeft.setText(mBtnLeftText);
                // nBtnTextStyleId is shared with the right text button.
                if (nBtnTextStyleId != -1) {
                    btnLeft.setTextAppearance(context, nBtnTextStyleId);
                } else {
                    btnLeft.setTextAppearance(context, BTN_TEXT_DEFAULT_STYLE);
                }
                if (mBtnLeftBgDrawable == null) {
                    mBtnLeftBgDrawable = context.getResources().getDrawable(LEFT_BTN_DEFAULT_BG);
                }
                btnLeft.setBackgroundDrawable(mBtnLeftBgDrawable);
                btnLeftWidth = DeviceUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
                mLeftBtnView = btnLeft;
            }
        } else {
            // Without a left button, the wiring block below is skipped.
            mLeftBtnView = null;
            btnLeftWidth = LayoutParams.WRAP_CONTENT;
        }
        // Common wiring for all three kinds of left button: fixed id, click handling, and a
        // full-height slot at the top left.
        if (mLeftBtnView != null) {
            mLeftBtnView.setId(ID_LEFT_BUTTON);
            mLeftBtnView.setClickable(true);
            mLeftBtnView.setOnClickListener(this);
            LayoutParams lp2 = new LayoutParams(btnLeftWidth, LayoutParams.MATCH_PARENT);
            lp2.addRule(ALIGN_PARENT_LEFT, TRUE);
            lp2.addRule(ALIGN_PARENT_TOP, TRUE);
            addView(mLeftBtnView, lp2);
        }

        //中间分组按钮
        if (isShowCenterGroupBtn) {
            // The tab group sits in a FrameLayout that is centered and bottom-aligned in the bar.
            // It is 40*4.5 = 180dp wide with an 8dp top margin, and the text title column is
            // hidden in its place.
            FrameLayout layout = new FrameLayout(context);

            ctripTitleGroupButton = new CtripTitleGroupButton(context);
            int groupItemWidth = DeviceUtil.getPixelFromDip(dm, 40 * 4.5f);
            // Starts with the blue title bar theme; initCenterGroupButton can change it later.
            ctripTitleGroupButton.setTheme(CtripTitleGroupButton.TitleGroupColorEnum.BLUE_TITLE_BAR);
            ctripTitleGroupButton.setGravity(Gravity.CENTER_HORIZONTAL);

            FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(groupItemWidth, LayoutParams.MATCH_PARENT);

            lp5.bottomMargin = 0;
            lp5.topMargin = DeviceUtil.getPixelFromDip(dm, 8);
            lp5.gravity = Gravity.CENTER_HORIZONTAL;
            layout.addView(ctripTitleGroupButton, lp5);

            LayoutParams lp6 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp6.addRule(CENTER_IN_PARENT, TRUE);
            lp6.addRule(ALIGN_PARENT_BOTTOM, TRUE);

            addView(layout, lp6);
            titleContainer.setVisibility(View.GONE);
        }

        //右边按钮
        if (mBtnRightInnerDrawable != null) {
            // With an inner drawable, the right side holds two images in their own RelativeLayout:
            // the right image at the container's right edge and the inner image to its left, each
            // with 2dp padding and 3dp side margins. mRightBtnView is not assigned in this branch,
            // so the setters that go through it do not reach these images.
            RelativeLayout rightContainer = new RelativeLayout(context);
            int btnRightPadding = DeviceUtil.getPixelFromDip(dm, 2F);
            ImageView imageInnerBtn = new ImageView(context);
            // The inner image uses a resource id rather than a fixed constant, and onClick checks
            // it before the switch.
            imageInnerBtn.setId(R.id.title_right_inner_button);
            imageInnerBtn.setImageDrawable(mBtnRightInnerDrawable);
            imageInnerBtn.setClickable(true);
            imageInnerBtn.setOnClickListener(this);
            imageInnerBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageInnerBtn.setPadding(btnRightPadding, btnRightPadding, btnRightPadding, btnRightPadding);

            ImageView imageButtonRight = new ImageView(context);
            imageButtonRight.setId(ID_RIGHT_BUTTON);
            imageButtonRight.setClickable(true);
            imageButtonRight.setOnClickListener(this);
            imageButtonRight.setImageDrawable(mBtnRightDrawable);

            imageButtonRight.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageButtonRight.setPadding(btnRightPadding, btnRightPadding, btnRightPadding, btnRightPadding);
            RelativeLayout.LayoutParams relativeLayout1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int marginRight = DeviceUtil.getPixelFromDip(dm, 3f);
            relativeLayout1.rightMargin = marginRight;
            relativeLayout1.leftMargin = marginRight;
            relativeLayout1.addRule(ALIGN_PARENT_RIGHT, TRUE);
            relativeLayout1.addRule(CENTER_VERTICAL, TRUE);
            imageButtonRight.setLayoutParams(relativeLayout1);

            rightContainer.addView(imageButtonRight, relativeLayout1);

            RelativeLayout.LayoutParams relativeLayout2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            relativeLayout2.rightMargin = marginRight;
            relativeLayout2.leftMargin = marginRight;
            // LEFT_OF needs the right image's id, which is why ID_RIGHT_BUTTON is set on it
            // earlier.
            relativeLayout2.addRule(LEFT_OF, imageButtonRight.getId());
            relativeLayout2.addRule(CENTER_VERTICAL, TRUE);
            imageInnerBtn.setLayoutParams(relativeLayout2);
            rightContainer.addView(imageInnerBtn, relativeLayout2);

            LayoutParams lp7 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp7.addRule(CENTER_VERTICAL, TRUE);
            lp7.addRule(ALIGN_PARENT_RIGHT, TRUE);
            addView(rightContainer, lp7);
        } else {
            int rightMargin = 0;
            // Text takes priority over a drawable. setTitleButtonText creates and attaches the
            // TextView itself, so the getParent check below skips it.
            if (!TextUtils.isEmpty(mBtnRightText)) {
                setTitleButtonText(mBtnRightText);
            } else if (mBtnRightDrawable != null) {
                View rightItem = new View(context);
                rightItem.setBackgroundDrawable(mBtnRightDrawable);
                // Framed icon: the icon keeps its configured size (24dp by default), centered in a
                // frame. The size fields are then overwritten with 55dp by MATCH_PARENT, which the
                // layout params below use for the frame.
                if (bShowRightBtnBg) {
                    btnRightWidth = nBtnRightWidth;
                    btnRightHeight = nBtnRightHeight;
                    FrameLayout frameLayout = new FrameLayout(context);
                    if (mBtnBgDrawable == null) {
                        mBtnBgDrawable = getResources().getDrawable(RIGHT_BTN_DEFAULT_BG);
                    }
                    frameLayout.setBackgroundDrawable(mBtnBgDrawable);
                    FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(btnRightWidth, btnRightHeight);
                    lp2.gravity = Gravity.CENTER;
                    frameLayout.addView(rightItem, lp2);
                    nBtnRightWidth = DeviceUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
                    nBtnRightHeight = LayoutParams.MATCH_PARENT;
                    mRightBtnView = frameLayout;
                } else {
                    // Bare icon: laid out at its configured size with a 15dp right margin.
                    rightMargin = DeviceUtil.getPixelFromDip(dm, RIGHT_BTN_ICON_DEFAULT_MARGIN);
                    mRightBtnView = rightItem;
                }
            }

            // Adds only a right view that is not attached yet. With neither text nor drawable,
            // nothing is added and mRightBtnView stays null.
            if ((mRightBtnView != null) && mRightBtnView.getParent() == null) {
                mRightBtnView.setId(ID_RIGHT_BUTTON);
                mRightBtnView.setClickable(true);
                mRightBtnView.setOnClickListener(this);
                LayoutParams lp3 = new LayoutParams(nBtnRightWidth, nBtnRightHeight);
                lp3.addRule(ALIGN_PARENT_RIGHT, TRUE);
                lp3.addRule(CENTER_VERTICAL, TRUE);
                lp3.rightMargin = rightMargin;
                addView(mRightBtnView, lp3);
            }
        }

        // Logged once per constructed title bar, after all children exist.
        UBTLogUtil.logTrace("o_titlebar_call", null);
    }

    /**
     * 副标题设置文本
     *
     * @param text
     */
    public void setSubTitleText(String text) {
        // Does nothing before setupChildViews has created the subtitle view.
        if (mSubTitleTextView == null) {
            return;
        }
        // Null or empty text hides the subtitle with GONE, so the column holds only the main
        // title. Non-empty text reapplies the style on every call.
        if (StringUtil.emptyOrNull(text)) {
            mSubTitleTextView.setVisibility(View.GONE);
        } else {
            mSubTitleTextView.setVisibility(View.VISIBLE);
            mSubTitleTextView.setTextAppearance(getContext(), nSubTextStyleId == -1 ? SUB_TITLE_TEXT_DEFAULT_STYLE : nSubTextStyleId);
            mSubTitleTextView.setText(text);
        }
    }

    /**
     * 设置标题
     *
     * @param stringId
     */
    public void setTitleText(int stringId) {
        // 0 is treated as no resource and leads to the null case, which setTitleText ignores.
        if (stringId != 0) {
            setTitleText(getResources().getString(stringId));
        } else {
            setTitleText(null);
        }
    }

    /**
     * 设置标题的文本
     *
     * @param title
     */
    public void setTitleText(CharSequence title) {
        // A null title is ignored and the current text is kept. Example with nTitleWidth 660px:
        // text measuring 700px in the current style switches to the small style. If it then
        // measures 600px it stays centered; if it measures 680px it is left-aligned and ellipsized
        // at the end.
        if (title == null) return;
        // Measures with whatever style the view currently has, so the first check depends on the
        // style left by the previous call.
        if (isOverTextView(title.toString(), mTitleTextView, nTitleWidth)) {
            mTitleTextView.setTextAppearance(getContext(), nTitleTextSmallStyleId == -1 ? TITLE_TEXT_DEFAULT_STYLE_SMALL : nTitleTextSmallStyleId);
            if (isOverTextView(title.toString(), mTitleTextView, nTitleWidth)) {
                mTitleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                mTitleTextView.setGravity(Gravity.CENTER);
            }

        } else {
            // The text fits: the configured or default normal style is applied and the text is
            // centered.
            if (nTextStyleId != -1) {
                mTitleTextView.setTextAppearance(getContext(), nTextStyleId);
            } else {
                mTitleTextView.setTextAppearance(getContext(), TITLE_TEXT_DEFAULT_STYLE);
            }
            mTitleTextView.setGravity(Gravity.CENTER);
        }
        mTitleTextView.setText(title);
    }

    /**
     * 判断文本宽度是否达到或超出给定宽度
     * @param content
     * @param textView
     * @param titleWidth
     * @return boolean
     */
    private boolean isOverTextView(String content, TextView textView, int titleWidth) {

        // Compares the text's width under the view's current paint with the limit. The float width
        // is truncated, so 660.7 against a limit of 660 counts as reaching it.
        TextPaint paint = textView.getPaint();
        int measureText = (int) paint.measureText(content.toString());
        if (measureText >= titleWidth) {
            return true;
        }
        return false;
    }

    /**
     * 设置左边按钮文本
     *
     * @param textId
     */
    public void setTitleLeftButtonText(int textId) {
        // 0 maps to null, which clears the text.
        if (textId != 0) {
            setTitleLeftButtonText(getResources().getString(textId));
        } else {
            setTitleLeftButtonText(null);
        }
    }

    /**
     * 设置左边按钮文本
     *
     * @param text
     */
    public void setTitleLeftButtonText(CharSequence text) {
        // Works only on a text left button; icon buttons ignore this. Null or empty text clears
        // the text and removes the listener and background, so the button stops reacting.
        // Non-empty text re-enables clicks and uses mBtnBgDrawable when one is set.
        if (mLeftBtnView instanceof TextView) {
            TextView textView = (TextView) mLeftBtnView;
            textView.setText(text);
            if (text == null || text.length() == 0) {
                ((TextView) mLeftBtnView).setOnClickListener(null);
                ((TextView) mLeftBtnView).setBackgroundDrawable(null);
            } else {
                ((TextView) mLeftBtnView).setOnClickListener(this);
                if (mBtnBgDrawable != null) {
                    ((TextView) mLeftBtnView).setBackgroundDrawable(mBtnBgDrawable);
                }
            }
        }
    }

    /**
     * 设置标题栏按钮
     *
     * @param resId
     */
    public void setTitleButtonIfRightBtnNull(int resId) {
        // An attached right view is reused and must be a TextView for the cast below. Otherwise a
        // new full-height TextView is created and attached as the right button.
        if ((mRightBtnView != null) && mRightBtnView.getParent() != null) {
        } else {
            TextView rightBtn = new TextView(getContext());
            mRightBtnView = rightBtn;
            rightBtn.setId(ID_RIGHT_BUTTON);
            mRightBtnView.setClickable(true);
            mRightBtnView.setOnClickListener(this);
            LayoutParams lp = new LayoutParams(nBtnRightWidth, LayoutParams.MATCH_PARENT);
            lp.addRule(ALIGN_PARENT_RIGHT, TRUE);
            lp.addRule(CENTER_VERTICAL, TRUE);
            addView(mRightBtnView, lp);
        }
        // The resource is drawn as the left compound drawable at its intrinsic size, with the
        // shared right background when one exists.
        Drawable rightItem = getResources().getDrawable(resId);
        TextView tmpTextView = (TextView) mRightBtnView;
        tmpTextView.setCompoundDrawablesWithIntrinsicBounds(rightItem, null, null, null);
        if (mBtnBgDrawable != null) {
            tmpTextView.setBackgroundDrawable(mBtnBgDrawable);
        }
    }

    /**
     * 是否显示右边按钮
     *
     * @param visible
     */
    public void setTitleButtonVisible(boolean visible) {
        // Same as the two-argument form, without fading.
        setTitleButtonVisible(visible, false);
    }

    /**
     * 设置标题栏按钮存在状态
     *
     * @param visible
     * @param isAnimation
     */
    public void setTitleButtonVisible(boolean visible, boolean isAnimation) {
        // Expects a right button to exist; setTitleBtnVisibleIfNull tolerates its absence. The
        // fade animation is attached only when isAnimation is set and the visibility actually
        // changes. Hiding uses GONE, so the slot gives up its space.
        if (visible) {
            if (mRightBtnView.getVisibility() != VISIBLE && isAnimation) {
                mRightBtnView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.common_fade_in));
            }
            mRightBtnView.setVisibility(VISIBLE);
        } else {
            if (mRightBtnView.getVisibility() == VISIBLE && isAnimation) {
                mRightBtnView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.common_fade_out));
            }
            mRightBtnView.setVisibility(GONE);
        }
    }

    /**
     * 右边按钮存在时设置是否显示
     *
     * @param visible
     */
    public void setTitleBtnVisibleIfNull(boolean visible) {
        if (mRightBtnView == null) return;
        if (visible) {
            mRightBtnView.setVisibility(VISIBLE);
        } else {
            mRightBtnView.setVisibility(GONE);
        }
    }

    /**
     * 设置右边按钮是否可用
     *
     * @param enable
     */
    public void setTitleButtonEnable(boolean enable) {
        // Requires an existing right button.
        mRightBtnView.setEnabled(enable);
    }

    /**
     * 设置按钮显示的文本
     *
     * @param textId
     */
    public void setTitleButtonText(int textId) {
        // 0 maps to null, which setTitleButtonText ignores.
        if (textId != 0) {
            setTitleButtonText(getResources().getString(textId));
        } else {
            setTitleButtonText(null);
        }
    }

    /**
     * 设置按钮显示的文本
     *
     * @param text
     */
    public void setTitleButtonText(CharSequence text) {
        // Empty text, and any call from a thread other than the main looper, returns without
        // change, because views are modified below.
        if ((text == null) || (text.length() == 0)) return;
        if (Looper.myLooper() != Looper.getMainLooper()) return;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        TextView rightBtn = null;
        // The first call without a right button creates a 55dp-wide, full-height, single-line
        // TextView with the default text color selector.
        if (mRightBtnView == null) {
            rightBtn = new TextView(getContext());
            rightBtn.setGravity(Gravity.CENTER);
            rightBtn.setPadding(nBtnTextPadding, 0, nBtnTextPadding, 0);
            rightBtn.setSingleLine(true);
            rightBtn.setEllipsize(TextUtils.TruncateAt.END);
            rightBtn.setId(ID_RIGHT_BUTTON);
            rightBtn.setTextColor(getResources().getColorStateList(R.color.common_title_btn_comm_text_selector));
            rightBtn.setClickable(true);
            mRightBtnView = rightBtn;
            nBtnRightWidth = DeviceUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
            nBtnRightHeight = LayoutParams.MATCH_PARENT;
            mRightBtnView.setOnClickListener(this);

            LayoutParams lp = new LayoutParams(nBtnRightWidth, nBtnRightHeight);
            lp.addRule(ALIGN_PARENT_RIGHT, TRUE);
            lp.addRule(CENTER_VERTICAL, TRUE);
            addView(mRightBtnView, lp);
        }
        // A right view that is not a TextView is left unchanged.
        if (mRightBtnView instanceof TextView) {
            rightBtn = (TextView) mRightBtnView;
            rightBtn.setIncludeFontPadding(false);
            // Without a configured style, the default button style is tried and replaced by the
            // small one when the text reaches nBtnRightWidth. A configured style is used as is,
            // whatever the width.
            if (nBtnTextStyleId == -1) {
                rightBtn.setTextAppearance(getContext(), BTN_TEXT_DEFAULT_STYLE);
                if (isOverTextView(text.toString(), rightBtn, nBtnRightWidth)) {
                    rightBtn.setTextAppearance(getContext(), BTN_TEXT_SMALL_STYLE);
                }
            } else {
                rightBtn.setTextAppearance(getContext(), nBtnTextStyleId);
            }
            rightBtn.setText(text);
            // Listener and background are cleared and then set again, so the button always ends
            // with this listener and the background chosen below.
            rightBtn.setOnClickListener(null);
            rightBtn.setBackgroundDrawable(null);
            rightBtn.setOnClickListener(this);
            // The first time no background exists, the default one is loaded and the button is
            // resized to 55dp by full height. Later calls keep mBtnBgDrawable and the current
            // size.
            if (mBtnBgDrawable == null) {
                mBtnBgDrawable = getResources().getDrawable(RIGHT_BTN_DEFAULT_BG);
                nBtnRightWidth = DeviceUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
                nBtnRightHeight = LayoutParams.MATCH_PARENT;

                LayoutParams lp = (LayoutParams) rightBtn.getLayoutParams();
                lp.width = nBtnRightWidth;
                lp.height = nBtnRightHeight;
                rightBtn.setLayoutParams(lp);
            }
            rightBtn.setBackgroundDrawable(mBtnBgDrawable);
            // mBtnRightDrawable, when set, replaces the background just applied.
            if (mBtnRightDrawable != null) {
                rightBtn.setBackgroundDrawable(mBtnRightDrawable);
            }
        }
    }

    /**
     * 设置右边按钮颜色
     *
     * @param color
     */
    public void setTitleButtonTextColor(ColorStateList color) {
        // A null color list is ignored, and only text right buttons are recolored.
        if (color == null) return;
        if (mRightBtnView instanceof TextView) {
            TextView rightBtn = (TextView) mRightBtnView;
            rightBtn.setTextColor(color);
        }
    }

    /**
     * 设置右边按钮显示或隐藏
     *
     * @param visibility
     */
    public void setTitleButtonVisibility(int visibility) {
        if (mRightBtnView != null) {
            mRightBtnView.setVisibility(visibility);
        }
    }

    /**
     * 设置右边按钮背景
     *
     * @param resId
     */
    public void setTitleButtonBackground(int resId) {
        // Resource 0 goes to setTitleButtonDrawable(null) rather than to the Drawable overload, so
        // it clears the compound or image drawable and leaves the background as it is.
        if (resId != 0) {
            setTitleButtonBackground(getResources().getDrawable(resId));
        } else {
            setTitleButtonDrawable(null);
        }
    }

    /**
     * 设置右边按钮背景
     *
     * @param bg
     */
    public void setTitleButtonBackground(Drawable bg) {
        // Only TextView or ImageView right buttons take a new background. The old drawable's
        // callback is cleared so it no longer points at this view. After a non-null background is
        // set, the width is pinned to the last measured width; before the first measure that width
        // is 0 and the params are left as they are.
        if (mRightBtnView instanceof TextView || mRightBtnView instanceof ImageView) {
            if (mBtnBgDrawable != null) {
                mBtnBgDrawable.setCallback(null);
                mBtnBgDrawable = null;
            }
            mBtnBgDrawable = bg;
            mRightBtnView.setBackgroundDrawable(bg);
            if (bg != null) {
                int w = mRightBtnView.getMeasuredWidth();
                if (w > 0) {
                    LayoutParams lp = (LayoutParams) mRightBtnView.getLayoutParams();
                    lp.width = w;
                    mRightBtnView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * 设置按钮图片
     *
     * @param resId
     */
    public void setTitleButtonDrawable(int resId) {
        // 0 maps to null, which removes the drawable.
        if (resId != 0) {
            setTitleButtonDrawable(getResources().getDrawable(resId));
        } else {
            setTitleButtonDrawable(null);
        }
    }

    /**
     * 设置按钮图片
     *
     * @param drawable
     */
    private void setTitleButtonDrawable(Drawable drawable) {
        // A text right button gets the drawable on its left at intrinsic size, plus the shared
        // background. An image right button gets it as its image, and gets the shared background
        // only if it has none yet. Other right views are ignored.
        if (mRightBtnView instanceof TextView) {
            TextView rightBtn = (TextView) mRightBtnView;
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            if (mBtnBgDrawable != null) {
                rightBtn.setBackgroundDrawable(mBtnBgDrawable);
            }
        } else if (mRightBtnView instanceof ImageView) {
            ImageView rightBtn = (ImageView) mRightBtnView;
            rightBtn.setImageDrawable(drawable);
            if ((mBtnBgDrawable != null) && (rightBtn.getBackground() == null)) {
                rightBtn.setBackgroundDrawable(mBtnBgDrawable);
            }
        }
    }

    /**
     * 基于TextAppearance设置TitleView的文字样式
     *
     * @param resid
     */
    public void setTitleTextAppearance(int resid) {
        // Requires the title view from setupChildViews. A later setTitleText replaces this style
        // with the normal or small one.
        mTitleTextView.setTextAppearance(getContext(), resid);
    }

    /**
     * 标题有多行的样式，默认是单行，带ellipsize
     *
     * @param lines
     */
    public void setTitleTextMultiLine(int lines) {
        // Counts of zero or less are ignored. End ellipsizing is kept in both modes; a count above
        // one lifts the single-line limit and allows up to that many lines.
        if (lines > 0 && mTitleTextView != null) {
            if (lines > 1) {
                mTitleTextView.setSingleLine(false);
                mTitleTextView.setMaxLines(lines);
            } else {
                mTitleTextView.setSingleLine(true);
            }
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }


    /**
     * Called without arguments when the inner right image is clicked; replaces any earlier
     * listener.
     */
    public void setOnRightInnerButtonClickListener(OnRightInnerButtonClickListener onRightInnerButtonClickListener) {
        mOnRightInnerButtonClickListener = onRightInnerButtonClickListener;
    }
    /**
     * 设置标题的单击事件
     *
     * @param onTitleClickListener
     */
    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        // One listener receives title, left and right clicks. Passing null stops the callbacks,
        // but the left button's Back behavior still applies.
        mOnTitleClickListener = onTitleClickListener;
    }

    public void setOnCenterTabItemClickListener(CtripTitleGroupButton.OnTabItemSelectedListener onCenterTabItemClickListener) {
        // The group exists only when enabled by attribute; otherwise the listener is dropped.
        if (isShowCenterGroupBtn) {
            ctripTitleGroupButton.setOnTabItemSelectedListener(onCenterTabItemClickListener);
        }
    }

    /**
     * 设置标题的布局view
     *
     * @param view
     */
    public void setTitleView(View view) {
        // Adds the view centered over the existing title column. The built-in title is not removed
        // or hidden here, and the view gets no click wiring.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL, TRUE);
        lp.addRule(CENTER_VERTICAL, TRUE);
        addView(view, lp);
    }

    /**
     * 设置按钮放在RightBtn位置
     *
     * @param view view
     */
    public void setTitleBtnView(View view) {
        // Passes 0 for both sizes.
        setTitleBtnView(view, 0F, 0F);
    }

    /**
     * 设置按钮放在RightBtn位置
     *
     * @param view   view
     * @param width  width
     * @param height height
     */
    public void setTitleBtnView(View view, float width, float height) {
        // Any current right button is unhooked and removed first, so passing a null view just
        // removes it.
        if (mRightBtnView != null) {
            mRightBtnView.setOnClickListener(null);
            removeView(mRightBtnView);
            mRightBtnView = null;
        }

        if (view == null) {
            return;
        }

        // Sizes are given in dp and converted to px.
        int widthInt = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), width);
        int heightInt = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), height);

        LayoutParams lp = new LayoutParams(widthInt, heightInt);
        lp.addRule(ALIGN_PARENT_RIGHT, TRUE);
        lp.addRule(CENTER_VERTICAL, TRUE);
        addView(view, lp);

        // The new view becomes the right button for the other setters, and its clicks arrive as
        // onButtonClick.
        mRightBtnView = view;
        mRightBtnView.setId(ID_RIGHT_BUTTON);
        mRightBtnView.setOnClickListener(this);
    }

    /**
     * 标题栏点击响应接口
     */
    public interface OnTitleClickListener {
        /**
         * 标题区点击响应回调
         *
         * @param view
         */
        void onTitleClick(View view);

        /**
         * 返回提示区点击响应回调
         *
         * @param view
         */
        void onLogoClick(View view);

        /**
         * 功能区按钮点击响应回调
         *
         * @param view
         */
        void onButtonClick(View view);
    }


    /**
     * Callback for the inner right image; it receives no view.
     */
    public interface OnRightInnerButtonClickListener {
        void onClick();
    }

    /**
     * 扩展TitleView监听实现
     */
    public static class SimpleTitleClickListener implements OnTitleClickListener {
        /**
         * Every callback does nothing by default, so subclasses override only the ones they need.
         */
        @Override
        public void onTitleClick(View view) {
        }

        @Override
        public void onLogoClick(View view) {
        }

        @Override
        public void onButtonClick(View view) {
        }
    }

}
