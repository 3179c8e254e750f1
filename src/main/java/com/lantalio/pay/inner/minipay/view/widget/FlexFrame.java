/*
 * Abstract base for one page of the payment overlay. It inflates a shared shell (dim background,
 * title bar with a back or close icon, right text, scrollable content, header, bottom and
 * floating-bottom slots, action button) and puts the view from onCreateView into the content slot.
 * The constructor runs initFrame, so overrides of onCreateView, generateDisplayMode and
 * showActionButton run before the subclass's own fields are set. The parent FrameGroup calls
 * onFrameCreated, onStart and doAnimOnCreate when it pushes the frame; finish goes back through
 * the group, and onAnimationEnd calls removeFrame once an exit animation ends. Animation
 * interpolators drive the dim background's alpha.
 */
package com.lantalio.pay.inner.minipay.view.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.global.Globals;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.SoftKeyInputFixWidget;
import com.lantalio.pay.inner.viewassist.AnimUtils;
import com.lantalio.tools.DisplayUtils;
import com.lantalio.tools.ImmersiveStatusBarUtils;

/**
 * 流浪框架,可展示不同高度的界面,返回、关闭按钮由该类实现
 */
public abstract class FlexFrame extends FrameLayout implements Animation.AnimationListener {
    /**
     * Share of the screen height used by EXACTLY_HEIGHT and as the fallback in refreshFrame; on a
     * 2000px screen the frame gets 1440px.
     */
    private static final float FRAME_DISPLAY_PERCENT = 0.72f;
    /**
     * Full dim level, about half of 255; the enter interpolator scales alpha up from 0 to this
     * value and the exit interpolator scales it back down.
     */
    public static final int DEFAULT_ALPHA = 127;
    private static final long ANIM_DURATION = 300;

    private LinearLayout mBackGroundLl;
    private FrameLayout mFrameFl;
    private ImageView mBackIv;
    private TextView mTitleTv;
    private LinearLayout mScrollViewContent;
    private View mSpaceView;
    private TextView mRightTv;
    private View mTitleDivider;
    protected LinearLayout mHeadView;
    protected ScrollView mScrollView;
    protected FrameLayout mContentView;
    private AnimUtils.PayTranslateAnimation mEnterAnim;
    protected LinearLayout mBottomView;
    protected LinearLayout mFloatingBottomView;
    private ActionButton mActionBtn;
    /**
     * Set in onAnimationStart and cleared in onAnimationEnd; while true, doAnimOnCreate and
     * doAnimOnDestroy do not start their animation, so an exit requested during the entry
     * animation does not run.
     */
    private boolean isAnimationing = false;
    private final GlobalContext mGlobalContext;
    private SoftKeyInputFixWidget mInputHidWidget;
    private long mClickTime;

    public enum LeftBar {
        BACK, CLOSE, NONE, INVISIBLE;
    }

    /**
     * Listener for the back/close icon: it calls the onCloseButtonClick hook first, then
     * onBackPressed, which disables the action button and finishes the frame.
     */
    private final SynchronousOnClickListener mQOnClickListener = new SynchronousOnClickListener(new OnClickListener() {

        @Override
        public void onClick(View v) {
            QASMDispatcher.dispatchVirtualMethod(this, v,
                    "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
            if (v.equals(mBackIv)) {
                onCloseButtonClick();
                onBackPressed();
            }
        }
    });

    /**
     * Rounds by adding 0.5 and truncating, so 1439.6 becomes 1440; for non-negative heights this
     * rounds half up.
     */
    private int calculateHeight(float height) {
        return Float.valueOf(height + 0.5f).intValue();
    }

    /**
     * 底层视图
     */
    protected abstract View onCreateView();

    /**
     * @param view
     *            视图
     * @param bundle
     *            携带参数
     */
    protected abstract void onFrameCreated(View view, Bundle bundle);

    private long mStartTime;

    private final Bundle mBundle = new Bundle();

    private float mDisplayPercent;
    protected View mStatusBarPlaceHolder;

    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * Returns the view added from onCreateView, or null when onCreateView returned null.
     */
    public View getContentView() {
        if (mContentView.getChildCount() > 0)
            return mContentView.getChildAt(0);
        else
            return null;
    }

    public ScrollView getScrollView() {
        return mScrollView;
    }

    /**
     * Before the first layout both heights are 0, so this returns false until the scroll view has
     * been measured and laid out.
     */
    public boolean canScroll() {
        // 包裹的视图高度 > 包裹的ScrollView的高度
        return mScrollView.getChildAt(0).getMeasuredHeight() > mScrollView.getHeight();
    }

    public View getSpaceView() {
        return mSpaceView;
    }

    /**
     * Called from the constructor (through adjustStatusBar and layoutFrame), and later by
     * isFullScreen and setLeftBar, so an override must not depend on subclass fields and should
     * return the same mode every time.
     */
    protected DisplayMode generateDisplayMode() {
        return DisplayMode.EXACTLY_HEIGHT;
    }

    /**
     * Read once during construction; when true the action button is made visible, otherwise its
     * layout visibility is kept.
     */
    protected boolean showActionButton() {
        return false;
    }

    public ActionButton getActionButton() {
        return mActionBtn;
    }

    public FlexFrame(GlobalContext context) {
        super(context.getContext());
        mGlobalContext = context;
        initFrame();
    }

    /**
     * initFrame has already sized the frame by the time the percent is stored here.
     */
    public FlexFrame(GlobalContext context, float displayPercent) {
        this(context);
        mDisplayPercent = displayPercent;
    }

    /**
     * Binds the shell views, wires clicks, then adds the subclass content. The status bar
     * placeholder and frame size are adjusted last because both depend on generateDisplayMode.
     */
    private void initFrame() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_view_pay_framelayout, this, true);
        mBackGroundLl = (LinearLayout) findViewById(R.id.pub_pay_payframe_background);
        mFrameFl = (FrameLayout) findViewById(R.id.pub_pay_payframe_container);
        mStatusBarPlaceHolder = findViewById(R.id.pub_pay_minicashier_status_bar_placeholder);
        mBackIv = (ImageView) findViewById(R.id.pub_pay_payframe_back);
        mTitleTv = (TextView) findViewById(R.id.pub_pay_payframe_titleText);
        mRightTv = (TextView) findViewById(R.id.pub_pay_payframe_rightText);
        mTitleDivider = findViewById(R.id.pub_pay_payframe_title_divider);
        mScrollViewContent = (LinearLayout) findViewById(R.id.pub_pay_payframe_scrollView_content);
        mScrollView = (ScrollView) findViewById(R.id.pub_pay_payframe_scrollView);
        mContentView = (FrameLayout) findViewById(R.id.pub_pay_payframe_content);
        mActionBtn = (ActionButton) findViewById(R.id.pub_pay_payframe_actionbtn);
        mSpaceView = findViewById(R.id.pub_pay_payframe_space);
        mHeadView = (LinearLayout) findViewById(R.id.pub_pay_payframe_header);
        mBottomView = (LinearLayout) findViewById(R.id.pub_pay_payframe_bottom);
        mFloatingBottomView = (LinearLayout) findViewById(R.id.pub_pay_floating_bottom);

        // Giving the space view a listener makes it clickable, so taps on the area outside the
        // panel are consumed here instead of reaching frames beneath.
        mSpaceView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
            }
        });
        if (showActionButton()) {
            mActionBtn.setVisibility(View.VISIBLE);
        }
        mActionBtn.setOnClickListener(new SynchronousOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                onActionExecute();
            }
        }));
        mBackIv.setOnClickListener(mQOnClickListener);
        // Runs inside the FlexFrame constructor, before the subclass constructor body, so the
        // subclass view must be built without relying on subclass fields.
        View view = onCreateView();
        if (view != null) {
            mContentView.addView(view);
        }
        adjustStatusBar();
        layoutFrame();
    }

    /**
     * 适配状态栏
     */
    private void adjustStatusBar() {
        // Only a full-screen frame gets a placeholder as tall as the status bar, so its content
        // starts below it. The status bar text colour is changed, and below API 23 the placeholder
        // gets a solid gray fill.
        if (DisplayMode.MATCH_PARENT.equals(generateDisplayMode())) {
            int statusbar_height = ImmersiveStatusBarUtils.getStatusBarHeight(getGlobalContext().getCashierActivity());
            ViewGroup.LayoutParams layoutParams = mStatusBarPlaceHolder.getLayoutParams();
            layoutParams.height = statusbar_height;
            mStatusBarPlaceHolder.setLayoutParams(layoutParams);

            ImmersiveStatusBarUtils.setStatusBarTextColor(getGlobalContext().getCashierActivity(), false);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mStatusBarPlaceHolder.setBackgroundColor(Color.parseColor("#b0b0b0"));
            }
        }
    }

    protected void hideTitleDivider() {
        mTitleDivider.setVisibility(View.GONE);
    }

    protected void showTitleDivider() {
        mTitleDivider.setVisibility(View.VISIBLE);
    }

    protected void clearHead() {
        mHeadView.removeAllViews();
    }

    protected void clearBottom() {
        mBottomView.removeAllViews();
    }

    protected void clearFloatingBottom() {
        mFloatingBottomView.removeAllViews();
    }

    protected void addToHead(View view) {
        mHeadView.addView(view);
    }

    protected void addToBottom(View view) {
        mBottomView.addView(view);
    }

    protected void addToFloatingBottom(View view) {
        mFloatingBottomView.addView(view);
    }

    /**
     * 调整尺寸
     */
    private void layoutFrame() {
        DisplayMode currentDisplayMode = generateDisplayMode();
        ViewGroup.LayoutParams layoutParams = mFrameFl.getLayoutParams();
        // WRAP_CONTENT and MATCH_PARENT use the layout constants; EXACTLY_HEIGHT uses a fixed
        // pixel height, for example 0.72 × 2000 = 1440.
        switch (currentDisplayMode) {
            case WRAP_CONTENT:
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                break;
            case MATCH_PARENT:
                layoutParams.height = LayoutParams.MATCH_PARENT;
                break;
            case EXACTLY_HEIGHT:
                layoutParams.height = calculateHeight(getScreenHeight() * FRAME_DISPLAY_PERCENT);
                break;
            default:
                break;
        }
        mFrameFl.setLayoutParams(layoutParams);
    }

    private int getScreenHeight() {
        // On notched screens the notch height (element 1 of getNotchSize, converted by dip2px) is
        // added to the stored screen height, so a 2000px screen with a 30dp notch at density 3
        // yields 2090.
        boolean isNotchInScreen = DisplayUtils.hasNotchInScreen(mGlobalContext.getContext());
        int statusBarHeight = 0;
        if (isNotchInScreen) {
            statusBarHeight = BitmapHelper.dip2px(DisplayUtils.getNotchSize(mGlobalContext.getContext())[1]);
        }
        return Globals.getInstance().getDeviceInfo().mScreenHeight + statusBarHeight;
    }

    /**
     * The frame and the space view above it split the screen height between them. A ratio of 0.6
     * on 2000px gives a frame of 1200 and a space of 800; a ratio of zero or less falls back to
     * 0.72, giving 1440 and 560.
     */
    public void refreshFrame(float displayRatio) {
        ViewGroup.LayoutParams layoutParams = mFrameFl.getLayoutParams();
        float ratio = displayRatio > 0 ? displayRatio : FRAME_DISPLAY_PERCENT;
        layoutParams.height = calculateHeight(getScreenHeight() * ratio);
        mFrameFl.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams spaceLayoutParams = mSpaceView.getLayoutParams();
        float spaceRatio = displayRatio > 0 ? 1 - displayRatio : 1 - FRAME_DISPLAY_PERCENT;
        spaceLayoutParams.height = calculateHeight(getScreenHeight() * spaceRatio);
        mSpaceView.setLayoutParams(spaceLayoutParams);
    }

    /**
     * Starts with the dim at 0 and the frame visible. If AnimUtils has no animation for the value,
     * nothing is animated and onEnterAnimEnd never runs, so the dim stays at 0.
     */
    public void doAnimOnCreate(FrameAnim frameAnim) {
        onEnterAnimStart();
        setVisibility(VISIBLE);
        mEnterAnim = AnimUtils.getAnimation(frameAnim.getValue());

        if (mEnterAnim != null) {
            // 动画结束时的背景透明度不为0时才做渐变动画
            if (getAnimEndAlpha() != 0) {
                // The interpolator is used as a progress hook: alpha is 127 × input (input 0.5
                // gives 63), and input is returned unchanged so the motion stays linear.
                mEnterAnim.setInterpolator(new Interpolator() {

                    @Override
                    public float getInterpolation(float input) {
                        int currentAlpha = Float.valueOf((DEFAULT_ALPHA * input)).intValue();
                        setBackgroundAlpha(currentAlpha);
                        return input;
                    }
                });
            }
            mEnterAnim.setDuration(ANIM_DURATION);
            mEnterAnim.setAnimationListener(this);
            if (!isAnimationing) {
                mFrameFl.startAnimation(mEnterAnim);
            }
        }
    }

    /**
     * Runs only while the frame is visible. Entry type 1 maps to exit type 2 and every other case
     * to type 4, and onAnimationEnd removes the frame from the group for both exit types.
     * onWillDestroy is called here and again by removeFrame, so overrides run twice on the
     * animated path.
     */
    public void doAnimOnDestroy() {
        if (getVisibility() == VISIBLE) {
            onExitAnimStart();
            onWillDestroy();
            AnimUtils.PayTranslateAnimation animation = AnimUtils.getAnimation(4);
            // 根据进入动画类型选择对应的退出动画
            if (mEnterAnim != null) {
                if (1 == (mEnterAnim.getAnimType())) {
                    animation = AnimUtils.getAnimation(2);
                } else if (3 == (mEnterAnim.getAnimType())) {
                    animation = AnimUtils.getAnimation(4);
                }
            }
            if (animation != null) {
                // 当中间层不等于透明
                if (getBackgroundAlpha() != 0) {
                    animation.setInterpolator(new Interpolator() {

                        @Override
                        public float getInterpolation(float input) {
                            int currentAlpha = Float.valueOf(((1 - input) * DEFAULT_ALPHA)).intValue();
                            setBackgroundAlpha(currentAlpha);
                            return input;
                        }
                    });
                }

                animation.setDuration(ANIM_DURATION);
                animation.setAnimationListener(this);
                if (!isAnimationing) {
                    mFrameFl.startAnimation(animation);
                }
            }
        }

    }

    /**
     * 退出动画结束时调用,之后Frame会被移出FrameGroup
     */
    protected void onExitAnimEnd() {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        isAnimationing = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        isAnimationing = false;
        AnimUtils.PayTranslateAnimation payTranslateAnimation = (AnimUtils.PayTranslateAnimation) animation;
        // Types 2 and 4 are the exit animations: the frame is hidden and then removed from the
        // group. Types 1 and 3 are the entry animations and end with the final dim level.
        if (4 == (payTranslateAnimation.getAnimType())
                || 2 == (payTranslateAnimation.getAnimType())) {
            // 动画结束后，当前Frame会变成 gone状态
            onExitAnimEnd();
            setVisibility(GONE);
            // 动画结束后，当前Frame才会被移除
            getFrameGroup().removeFrame(FlexFrame.this);
        } else if (3 == (payTranslateAnimation.getAnimType())
                || 1 == (payTranslateAnimation.getAnimType())) {
            onEnterAnimEnd();

            setVisibility(VISIBLE);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * 一个Frame退出框架前的一些准备 用于不同类型切换下的特殊处理 退出动画前就需要进行相应处理
     */
    public void onWillDestroy() {
    }

    public void onDestroy(){
    }

    protected void onDetachFromGroup() {
    }

    public int getIndex() {
        // Position in the group's frame list, or -1 when the frame is not in it.
        return getFrameGroup().getIndex(this);
    }

    private void onEnterAnimStart() {
        // 进入动画开始 背景透明度置0
        setBackgroundAlpha(0);
    }

    protected void onEnterAnimEnd() {
        // 进入动画结束后 更改背景透明度
        setBackgroundAlpha(getAnimEndAlpha());
    }

    /**
     * Looks at the second-to-last child of the group, which is the frame directly beneath only
     * when this frame is on top. A non-full-screen frame there gives 0, so this frame adds no dim
     * of its own; otherwise 127. With only one child the result is always 127.
     */
    private int getAnimEndAlpha() {
        if (getFrameGroup().getChildCount() > 1) {// 除去首页
            FlexFrame flexFrame = (FlexFrame) getFrameGroup().getChildAt(getFrameGroup().getChildCount() - 2);
            if (!flexFrame.isFullScreen())
                return 0;
        }
        return DEFAULT_ALPHA;
    }

    private void onExitAnimStart() {
        // Below API 23 the dim is cleared when the exit starts, so getBackgroundAlpha then reads 0
        // and doAnimOnDestroy installs no fade interpolator.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 退出动画开始 隐藏中间层
            setBackgroundAlpha(0);
        }
    }

    protected void setBackgroundAlpha(int alpha) {
        // mutate gives this view its own drawable state, so the alpha change does not reach other
        // views that share the same background resource.
        mBackGroundLl.getBackground().mutate().setAlpha(alpha);
    }

    protected int getBackgroundAlpha() {
        // Only a ColorDrawable background reports its alpha; any other kind reads as 0, which
        // turns off the exit fade.
        if (mBackGroundLl.getBackground() instanceof ColorDrawable) {
            return ((ColorDrawable) mBackGroundLl.getBackground()).getAlpha();
        } else
            return 0;
    }

    public boolean isFullScreen() {
        return generateDisplayMode() == DisplayMode.MATCH_PARENT;
    }

    protected void setTitle(String title) {
        mTitleTv.setText(title);
    }

    protected void setTitleLeftDrawable(int res) {
        mTitleTv.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        mTitleTv.setCompoundDrawablePadding(BitmapHelper.dip2px(5.0f));
    }

    /**
     * BACK and CLOSE pick the full-screen icon variant when the display mode is MATCH_PARENT. NONE
     * removes the icon from layout, while INVISIBLE keeps its space.
     */
    protected void setLeftBar(LeftBar leftBar) {
        switch (leftBar) {
            case BACK:
                mBackIv.setVisibility(VISIBLE);
                mBackIv.setImageResource(isFullScreen() ? R.drawable.pub_pay_fullscreen_simple_back
                        : R.drawable.pub_pay_simple_back);
                break;
            case CLOSE:
                mBackIv.setVisibility(VISIBLE);
                mBackIv.setImageResource(isFullScreen() ? R.drawable.pub_pay_fullscreen_close
                        : R.drawable.pub_pay_close);
                break;
            case NONE:
                mBackIv.setVisibility(GONE);
                break;
            case INVISIBLE:
                mBackIv.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    protected void setRightSkipView(int visibility) {
        mRightTv.setVisibility(visibility);
    }

    public TextView getRightTitleTv() {
        return mRightTv;
    }

    /**
     * 返回所在的FrameGroup
     */
    protected FrameGroup getFrameGroup() {
        // Null while the frame is not attached to a FrameGroup; callers other than finishImmediate
        // do not check for this.
        return (FrameGroup) getParent();
    }

    protected void onBackPressed() {
        // The action button is disabled before finishing, so it cannot fire again while the exit
        // animation runs.
        mActionBtn.setEnabled(false);
        finish();
    }

    protected void onActionExecute() {

    }

    /**
     * 取消全部
     */
    protected void onCloseButtonClick() {

    }

    /**
     * 销毁Frame
     */
    public void finish() {
        // The group animates the exit when more than one frame is stacked; for the last frame it
        // passes the back press to the cashier activity instead.
        getFrameGroup().finishFrame(this);
    }

    /**
     * 立刻销毁Frame
     */
    public void finishImmediate() {
        // A frame already removed from its group has no parent, so the call is skipped.
        if (getFrameGroup() != null) {
            getFrameGroup().finishFrame(this, true);
        }
    }

    public GlobalContext getGlobalContext() {
        return mGlobalContext;
    }

    /**
     * Called by the group on push and again whenever this frame becomes top after a pop, so each
     * call may attach a new soft-keyboard helper.
     */
    protected void onStart() {
        mStartTime = System.currentTimeMillis();

        // 设置监听器
        if (adaptSoftKeyInput()) {
            // Posted so the helper is set up after the current layout pass, when the action
            // button's measured height is available to use as padding.
            post(new Runnable() {

                @Override
                public void run() {
                    mInputHidWidget = SoftKeyInputFixWidget.assist(mScrollViewContent);
                    mInputHidWidget.setPadding(mActionBtn.getMeasuredHeight());
                }
            });
        }
    }

    /**
     * Builds "android-mini", then each arg prefixed by "-", then the user id and the order id;
     * args "pay" and "click" give android-mini-pay-click-<userid>-<orderId>.
     */
    protected void doFrameUELog(String logTag, String... args) {
        StringBuilder sb = new StringBuilder();
        sb.append("android-mini");
        for (String arg : args) {
            sb.append("-").append(arg);
        }
        sb.append("-").append(UCUtils.getInstance().getUserid())
                .append("-")
                .append(getGlobalContext().getDataSource().getBizInfo().qOrderId);
        LogEngine.log(getContext(), logTag, sb.toString());
    }

    /**
     * 是否进行键盘的适配
     */
    protected boolean adaptSoftKeyInput() {
        return false;
    }

    protected void onRestart() {
    }

    /**
     * Called when another frame covers this one and again on removal; it detaches the listener
     * that onStart set up.
     */
    protected void onStop() {
        if (mInputHidWidget != null) {
            mInputHidWidget.removeLayoutListener();
        }
    }

}
