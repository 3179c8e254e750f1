/*
 * A reusable title bar that inflates a fixed layout holding a left button, three right buttons and
 * a centered title, each button slot backed by both an image view and an icon-font view. The
 * constructor inflates the children and wires one shared click listener. It then reads XML
 * attributes to fill the slots and applies a theme, which sets the colors and, inside an Activity,
 * adjusts the status bar. Clicks are routed by view id to callbacks registered through the public
 * setters, and analytics events are logged on construction and on each click.
 */
package ctrip.android.basebusiness.ui.text;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.ui.NativeTitleBarEnum;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.basebusinessui.R;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共自定义标题v2
 */
public class CtripTitleViewV2 extends RelativeLayout {

    /**
     * Passed to every PatchProxy.proxy call in this class; when a call reports isSupported, the
     * method returns at once without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface OnTitleViewClickListener {
        void onClick();
    }

    /**
     * Spacer above the content that is set GONE after inflation. Only the transparent theme sizes
     * it to the status bar height and shows it.
     */
    private View transparentPaddingView;
    /**
     * Content container whose background takes the theme's background color.
     */
    private RelativeLayout rootView;

    private ImageView mLeftImgView;
    private IconFontView mLeftIconfontView;
    private ImageView mRight1ImgView;
    private IconFontView mRight1IconfontView;
    private ImageView mRight2ImgView;
    private IconFontView mRight2IconfontView;
    private ImageView mRight3ImgView;
    private IconFontView mRight3IconfontView;
    private TextView mTitleTextView;
    private ImageView mCenterImgView;
    private TextView mSubTitleTextView;

    /**
     * 左 右2 右3 背景是圆形
     */
    private View mLeftBgRoundView,mRight2BgRoundView,mRight3BgRoundView;

    /**
     * Each callback stays null until its setter is called. A null left callback makes a left click
     * send a back key instead.
     */
    private OnTitleViewClickListener mLeftClick;
    private OnTitleViewClickListener mRight1Click;
    private OnTitleViewClickListener mRight2Click;
    private OnTitleViewClickListener mRight3Click;
    private OnTitleViewClickListener mCenterClick;

    /**
     * Read from XML; a drawable is shown only when the matching iconfont code is empty.
     */
    private Drawable mImgLeftDrawable;
    private Drawable mImgRight1Drawable;
    private Drawable mImgRight2Drawable;
    private Drawable mImgRight3Drawable;

    private String leftIconfontCode;
    private String right1IconfontCode;
    private String right2IconfontCode;
    private String right3IconfontCode;

    private String mTitleText;
    /**
     * Read from XML and used only to choose the main value of the construction trace event.
     */
    private String mSubTitleText;
    /**
     * Theme name, defaulted to blue when the attribute is missing or empty; also sent as style in
     * every log event.
     */
    private String titleViewTheme;

    private NativeTitleBarEnum currentNativeTitleBarEnum;

    /**
     * Read by showRoundShape, which runs only during construction, so changing this flag later
     * neither shows nor hides any circle.
     */
    private boolean showBgRoundShape = false;

    private TextView mRight2ibadge;
    private TextView mRight1ibadge;



    public CtripTitleViewV2(Context context) {
        this(context, null);
    }

    public CtripTitleViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children must be inflated first because initFromAttributes writes into the view fields.
        // clickListener is already assigned here, since field initializers run right after super
        // returns.
        setupChildViews();
        initFromAttributes(context, attrs);

    }



    /**
     * Logs a title tap as c_titlebar_main, with the theme as style and the given type; the only
     * caller passes maintitle.
     */
    private void centerViewInvokeLog(String main) {
        if (PatchProxy.proxy(new Object[]{main}, this, changeQuickRedirect, false, 8429, new Class[]{String.class}).isSupported) {
            return;
        }

        Map<String, Object> logBody = new HashMap<>();
        logBody.put("plantform", "Native");
        logBody.put("style", titleViewTheme);
        logBody.put("type", main);
        UBTLogUtil.logAction("c_titlebar_main", logBody);
    }


    /**
     * Fills the slots from XML, settles the theme, applies it through setNavBarStyle and logs the
     * construction trace. Slots with neither an iconfont code nor a drawable are left as inflated.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 8421, new Class[]{Context.class, AttributeSet.class}).isSupported) {
            return;
        }

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CtripTitleViewV2);

            titleViewTheme = typedArray.getString(R.styleable.CtripTitleViewV2_titlev2_theme);
            mTitleText = typedArray.getString(R.styleable.CtripTitleViewV2_titlev2_text);
            mSubTitleText = typedArray.getString(R.styleable.CtripTitleViewV2_subtitlev2_text);

            showBgRoundShape = typedArray.getBoolean(R.styleable.CtripTitleViewV2_titlev2_show_bg_round_shape,false);

            mImgLeftDrawable = typedArray.getDrawable(R.styleable.CtripTitleViewV2_titlev2_btn_left_drawable);
            mImgRight1Drawable = typedArray.getDrawable(R.styleable.CtripTitleViewV2_titlev2_btn_right1_drawable);
            mImgRight2Drawable = typedArray.getDrawable(R.styleable.CtripTitleViewV2_titlev2_btn_right2_drawable);
            mImgRight3Drawable = typedArray.getDrawable(R.styleable.CtripTitleViewV2_titlev2_btn_right3_drawable);

            leftIconfontCode = typedArray.getString(R.styleable.CtripTitleViewV2_titlev2_btn_left_iconfontcode);
            right1IconfontCode = typedArray.getString(R.styleable.CtripTitleViewV2_titlev2_btn_right1_iconfontcode);
            right2IconfontCode = typedArray.getString(R.styleable.CtripTitleViewV2_titlev2_btn_right2_iconfontcode);
            right3IconfontCode = typedArray.getString(R.styleable.CtripTitleViewV2_titlev2_btn_right3_iconfontcode);

            typedArray.recycle();

            if (TextUtils.isEmpty(titleViewTheme)) {
                titleViewTheme = "blue";
            }

            // An iconfont code wins over a drawable. With a code, the left icon-font view only
            // gets its text. With only a drawable, the icon-font view is hidden and the image view
            // is shown.
            if (TextUtils.isEmpty(leftIconfontCode)) {
                if (mImgLeftDrawable != null) {
                    mLeftIconfontView.setVisibility(GONE);
                    mLeftImgView.setVisibility(VISIBLE);
                    mLeftImgView.setImageDrawable(mImgLeftDrawable);
                }
            } else {
                mLeftIconfontView.setText(leftIconfontCode);
            }

            // Unlike the right slots, the left circle is requested whether or not the slot has
            // content.
            showRoundShape(mLeftBgRoundView);

            // Each right slot shows whichever view holds its content and requests its circle only
            // when that slot has content.
            if (TextUtils.isEmpty(right3IconfontCode)) {
                if (mImgRight3Drawable != null) {
                    mRight3ImgView.setVisibility(VISIBLE);
                    mRight3ImgView.setImageDrawable(mImgRight3Drawable);
                    showRoundShape(mRight3BgRoundView);
                }
            } else {
                mRight3IconfontView.setText(right3IconfontCode);
                mRight3IconfontView.setVisibility(VISIBLE);
                showRoundShape(mRight3BgRoundView);
            }

            if (TextUtils.isEmpty(right2IconfontCode)) {
                if (mImgRight2Drawable != null) {
                    mRight2ImgView.setVisibility(VISIBLE);
                    mRight2ImgView.setImageDrawable(mImgRight2Drawable);
                    showRoundShape(mRight2BgRoundView);
                }
            } else {
                mRight2IconfontView.setText(right2IconfontCode);
                mRight2IconfontView.setVisibility(VISIBLE);
                showRoundShape(mRight2BgRoundView);
            }

            // Right1 has no circular background view, so no circle is requested here.
            if (TextUtils.isEmpty(right1IconfontCode)) {
                if (mImgRight1Drawable != null) {
                    mRight1ImgView.setVisibility(VISIBLE);
                    mRight1ImgView.setImageDrawable(mImgRight1Drawable);
                }
            } else {
                mRight1IconfontView.setText(right1IconfontCode);
                mRight1IconfontView.setVisibility(VISIBLE);
            }

            if (!TextUtils.isEmpty(mTitleText)){
                mTitleTextView.setText(mTitleText);
            }
        } else {
            // Without attributes the theme also defaults to blue, so setNavBarStyle is always
            // given a non-empty theme here.
            titleViewTheme = "blue";
        }

        setNavBarStyle(titleViewTheme, context);

        titleViewInvokeLog();
    }

    /**
     * Logs a right-button tap as c_finish, with the slot's index string as action.
     */
    private void rightViewInvokeLog(String clickIndex) {
        if (PatchProxy.proxy(new Object[]{clickIndex}, this, changeQuickRedirect, false, 8430, new Class[]{String.class}).isSupported) {
            return;
        }

        Map<String, Object> logBody = new HashMap<>();
        logBody.put("plantform", "Native");
        logBody.put("style", titleViewTheme);
        logBody.put("action", clickIndex);
        UBTLogUtil.logAction("c_finish", logBody);
    }

    /**
     * Does nothing unless the view's context is an Activity.
     */
    private void sendKeyBackEvent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8431, new Class[0]).isSupported) {
            return;
        }

        Context context = getContext();

        if (context instanceof Activity) {
            // A down event followed by an up event mirrors a real key press, so the window's
            // normal back handling runs.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(keyEvent);
            KeyEvent keyUpEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(keyUpEvent);
        }
    }

    /**
     * Only the icon-font views are recolored; the image views keep their drawable colors.
     */
    private void setThemeStyleColor(NativeTitleBarEnum barEnum) {
        if (PatchProxy.proxy(new Object[]{barEnum}, this, changeQuickRedirect, false, 8423, new Class[]{NativeTitleBarEnum.class}).isSupported) {
            return;
        }

        rootView.setBackgroundColor(barEnum.getBackgroundColor());
        mLeftIconfontView.setTextColor(barEnum.getIconColor());
        mRight1IconfontView.setTextColor(barEnum.getIconColor());
        mRight2IconfontView.setTextColor(barEnum.getIconColor());
        mRight3IconfontView.setTextColor(barEnum.getIconColor());

        mTitleTextView.setTextColor(barEnum.getTitleColor());
    }

    private void setupChildViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8420, new Class[0]).isSupported) {
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // With attachToRoot true, the returned view is this view itself, and the lookups below
        // search the freshly inflated children.
        View layout = layoutInflater.inflate(R.layout.common_ctrip_title_view_v2, this, true);
        rootView = layout.findViewById(R.id.common_ctrip_titleviewv2_content);
        transparentPaddingView = layout.findViewById(R.id.common_ctrip_titleviewv2_transparent_padding_view);
        transparentPaddingView.setVisibility(GONE);

        mTitleTextView = layout.findViewById(R.id.common_titleview_text);
        mCenterImgView = layout.findViewById(R.id.common_titleview_imageView);

        // Every clickable child shares clickListener, which tells them apart by view id.
        mTitleTextView.setOnClickListener(clickListener);
        mTitleTextView.setVisibility(VISIBLE);
        mCenterImgView.setOnClickListener(clickListener);

        mLeftImgView = layout.findViewById(R.id.common_titleview_btn_left);
        mLeftBgRoundView=layout.findViewById(R.id.left_roundel_for_transparent);
        mLeftIconfontView = layout.findViewById(R.id.common_titleview_btn_left_iconfont);
        mLeftImgView.setOnClickListener(clickListener);
        mLeftIconfontView.setOnClickListener(clickListener);

        mRight3ImgView = layout.findViewById(R.id.common_titleview_btn_right3);
        mRight3BgRoundView=layout.findViewById(R.id.right3_roundel_for_transparent);
        mRight3IconfontView = layout.findViewById(R.id.common_titleview_btn_right3_iconfont);
        mRight3ImgView.setOnClickListener(clickListener);
        mRight3IconfontView.setOnClickListener(clickListener);

        mRight2ImgView = layout.findViewById(R.id.common_titleview_btn_right2);
        mRight2BgRoundView=layout.findViewById(R.id.right2_roundel_for_transparent);
        mRight2IconfontView = layout.findViewById(R.id.common_titleview_btn_right2_iconfont);
        mRight2ImgView.setOnClickListener(clickListener);
        mRight2IconfontView.setOnClickListener(clickListener);

        mRight1ImgView = layout.findViewById(R.id.common_titleview_btn_right1);
        mRight1IconfontView = layout.findViewById(R.id.common_titleview_btn_right1_iconfont);
        mRight1ImgView.setOnClickListener(clickListener);
        mRight1IconfontView.setOnClickListener(clickListener);

        mRight2ibadge = layout.findViewById(R.id.ibadge_img_right2);
        mRight1ibadge = layout.findViewById(R.id.ibadge_img_right1);


    }

    /**
     * Shows the circle only when showBgRoundShape is on; a null view is skipped.
     */
    private void showRoundShape(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 8432, new Class[]{View.class}).isSupported) {
            return;
        }

        if (showBgRoundShape && view != null) {
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Traces o_titlebar_call with a main value chosen from the theme and subtitle. For example,
     * theme blue with a subtitle gives main_sub_title, blue without one gives maintitle, and
     * TRANSPARENT in any case gives transparent.
     */
    private void titleViewInvokeLog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8428, new Class[0]).isSupported) {
            return;
        }

        Map<String, Object> logBody = new HashMap<>();
        logBody.put("plantform", "Native");
        logBody.put("style", titleViewTheme);

        String main = "";

        if (!"transparent".equalsIgnoreCase(titleViewTheme)) {

            if (TextUtils.isEmpty(mSubTitleText)) {

                main = "maintitle";
            } else {

                main = "main_sub_title";
            }
        } else {
            main = "transparent";
        }

        logBody.put("main", main);
        UBTLogUtil.logTrace("o_titlebar_call", logBody);
    }

    /**
     * Hides the three circles that are currently visible; right1 has no circle to hide.
     */
    public void setAllTransparentBgRoundShapeInvisible() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8426, new Class[0]).isSupported) {
            return;
        }

        if (mLeftBgRoundView!=null&&mLeftBgRoundView.getVisibility()==VISIBLE){
            mLeftBgRoundView.setVisibility(GONE);
        }
        if (mRight3BgRoundView!=null&&mRight3BgRoundView.getVisibility()==VISIBLE){
            mRight3BgRoundView.setVisibility(GONE);
        }
        if (mRight2BgRoundView!=null&&mRight2BgRoundView.getVisibility()==VISIBLE){
            mRight2BgRoundView.setVisibility(GONE);
        }
    }

    /**
     * Null is ignored, so a callback once set can't be cleared through this setter.
     */
    public void setCenterTitleClickListener(OnTitleViewClickListener centerClick) {
        if (centerClick != null) {
            mCenterClick = centerClick;
        }
    }


    public void setLeftIconfontDescription(CharSequence contentDescription) {
        if (PatchProxy.proxy(new Object[]{contentDescription}, this, changeQuickRedirect, false, 8427, new Class[]{CharSequence.class}).isSupported) {
            return;
        }

        mLeftIconfontView.setContentDescription(contentDescription);
    }

    /**
     * Overrides the icon color set by the theme until setNavBarStyle runs again.
     */
    public void setLeftIconfontTextColor(int newColor) {
        if (PatchProxy.proxy(new Object[]{newColor}, this, changeQuickRedirect, false, 8425, new Class[]{int.class}).isSupported) {
            return;
        }

        if (mLeftIconfontView != null) {
            mLeftIconfontView.setTextColor(newColor);
        }
    }

    /**
     * Because null is ignored, once a left callback is set, the default back-key behavior can't be
     * restored.
     */
    public void setLeftImgClickListener(OnTitleViewClickListener imgClick) {
        if (imgClick != null) {
            mLeftClick = imgClick;
        }
    }

    /**
     * Compares the theme case-insensitively with the white, gray and transparent names in that
     * order; any other value falls back to the blue theme. Each branch records the enum, recolors
     * the views and, only inside an Activity, adjusts the status bar.
     */
    public void setNavBarStyle(String theme, Context context) {
        if (PatchProxy.proxy(new Object[]{theme, context}, this, changeQuickRedirect, false, 8422, new Class[]{String.class, Context.class}).isSupported) {
            return;
        }

        NativeTitleBarEnum barEnum = NativeTitleBarEnum.WHITE_TITLE_BAR;
        if (StringUtil.equalsIgnoreCase(barEnum.getName(), theme)) {
            currentNativeTitleBarEnum = barEnum;
            setThemeStyleColor(barEnum);
            if (context instanceof Activity)
                CtripStatusBarUtil.setStatusBarForWhiteTitleBar((Activity) context);
        } else {
            barEnum = NativeTitleBarEnum.GRAY_TITLE_BAR;
            if (StringUtil.equalsIgnoreCase(barEnum.getName(), theme)) {
                currentNativeTitleBarEnum = barEnum;
                setThemeStyleColor(barEnum);
                if (context instanceof Activity)
                    CtripStatusBarUtil.setStatusBarForH5GrayThemeTitleBar((Activity) context);
            } else {
                // Only this branch touches transparentPaddingView; the other branches leave its
                // size and visibility as they are.
                barEnum = NativeTitleBarEnum.TRANSPARENT_TITLE_BAR;
                if (StringUtil.equalsIgnoreCase(barEnum.getName(), theme)) {
                    currentNativeTitleBarEnum = barEnum;
                    setThemeStyleColor(barEnum);

                    if (context instanceof Activity) {
                        // Sizing the spacer to the status bar height keeps the title content below
                        // the status bar once the window is made transparent and the bar is drawn
                        // over the content.
                        ViewGroup.LayoutParams layoutParams = transparentPaddingView.getLayoutParams();
                        layoutParams.height = CtripStatusBarUtil.getStatusBarHeight((Activity) context);
                        transparentPaddingView.setLayoutParams(layoutParams);
                        transparentPaddingView.setBackgroundColor(Color.TRANSPARENT);

                        transparentPaddingView.setVisibility(VISIBLE);
                        CtripStatusBarUtil.setTransparentForWindow((Activity) context);
                    }
                } else {
                    barEnum = NativeTitleBarEnum.BLUE_TITLE_BAR;
                    currentNativeTitleBarEnum = barEnum;
                    setThemeStyleColor(barEnum);

                    if (context instanceof Activity)
                        CtripStatusBarUtil.setStatusBarForBlueTitleBar((Activity) context);
                }
            }
        }
    }

    /**
     * Null is ignored, as in the other listener setters.
     */
    public void setRight1ImgClickListener(OnTitleViewClickListener imgClick) {
        if (imgClick != null) {
            mRight1Click = imgClick;
        }
    }

    /**
     * Null is ignored, as in the other listener setters.
     */
    public void setRight2ImgClickListener(OnTitleViewClickListener imgClick) {
        if (imgClick != null) {
            mRight2Click = imgClick;
        }
    }

    /**
     * Null is ignored, as in the other listener setters.
     */
    public void setRight3ImgClickListener(OnTitleViewClickListener imgClick) {
        if (imgClick != null) {
            mRight3Click = imgClick;
        }
    }

    /**
     * Affects only circles requested afterwards, and showRoundShape is called only during
     * construction.
     */
    public void setShowTransparentBgRoundShape(boolean showRoundShape){
        this.showBgRoundShape=showRoundShape;
    }

    /**
     * Null or empty titles are ignored, so the previous title stays on screen.
     */
    public void setTitleText(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 8424, new Class[]{String.class}).isSupported) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            return;
        }
        mTitleText = title;
        mTitleTextView.setText(title);
    }

    /**
     * Each id check below is independent, and a view id matches at most one of them. The image and
     * icon-font view of a slot map to the same action.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 8436, new Class[]{View.class}).isSupported) {
                return;
            }

            // The back action is always logged as c_back, even when a custom left callback
            // replaces the back key.
            if (R.id.common_titleview_btn_left == v.getId() || R.id.common_titleview_btn_left_iconfont == v.getId()) {
                UBTLogUtil.logAction("c_back", null);
                if (mLeftClick != null) {
                    mLeftClick.onClick();
                } else {
                    sendKeyBackEvent();
                }
            }

            if (R.id.common_titleview_text == v.getId() || R.id.common_titleview_imageView == v.getId()) {
                centerViewInvokeLog("maintitle");
                if (mCenterClick != null) {
                    mCenterClick.onClick();
                }
            }

            // Right3 logs action 1, right2 logs 2 and right1 logs 3, and the log event is sent
            // even when no callback is set.
            if (R.id.common_titleview_btn_right3 == v.getId() || R.id.common_titleview_btn_right3_iconfont == v.getId()) {
                rightViewInvokeLog("1");
                if (mRight3Click != null) {
                    mRight3Click.onClick();
                }
            }

            if (R.id.common_titleview_btn_right2 == v.getId() || R.id.common_titleview_btn_right2_iconfont == v.getId()) {
                rightViewInvokeLog("2");
                if (mRight2Click != null) {
                    mRight2Click.onClick();
                }
            }

            if (R.id.common_titleview_btn_right1 == v.getId() || R.id.common_titleview_btn_right1_iconfont == v.getId()) {
                rightViewInvokeLog("3");
                if (mRight1Click != null) {
                    mRight1Click.onClick();
                }
            }
        }
    };
}
