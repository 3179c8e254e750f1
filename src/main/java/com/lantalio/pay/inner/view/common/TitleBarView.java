/*
 * Title bar made of an inflated layout with a back area, optional left items, a right function
 * area and a centered center item. setTitleBar and setTitleBarStyle store their inputs and call
 * reLayout, which rebuilds every area from the stored fields. The center item is added only after
 * a layout pass, with a width that leaves room for the wider side on both edges. When status bar
 * adaptation is enabled, each background or visibility change is also copied to the Activity's
 * status bar.
 */
package com.lantalio.pay.inner.view.common;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.view.TitleBarCenterItem;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.ImmersiveStatusBarUtils;
import com.lantalio.tools.ViewUtils;

public class TitleBarView extends LinearLayout {
    private LinearLayout mLeftAreaLl, mBackAreaLl, mBarItemsAreaLl,
            mRightFunctionAreaLl, mRightLl;
    public ImageView mBackIconIv;

    private OnClickListener mBackListener;

    private boolean mHasBackBtn;

    public TitleBarCenterItem mBarCenterItem;

    /**
     * Either array may be null. reLayout then treats that side as empty.
     */
    private TitleBarItem[] mLeftBarItems, mRightBarItems;

    private FrameLayout mFrameRoot;//作为总容器

    //如果有了一个新样式需要补充下方static变量
    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_BLUE = 1;
    public static final int STYLE_GRAY = 2;
    public static final int STYLE_TRANSPARENT = 3;

    /**
     * Any value other than the blue, gray or transparent constants falls back to the normal
     * background.
     */
    private int mStyle = STYLE_NORMAL;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // Attaches the inflated children directly under this view; the find calls below depend on
        // that.
        LayoutInflater.from(context).inflate(R.layout.pub_pay_title_bar_layout, this, true);
        mFrameRoot = (FrameLayout) findViewById(R.id.pub_pay_frame_root);
        mLeftAreaLl = (LinearLayout) findViewById(R.id.pub_pay_llLeftArea);
        mBackAreaLl = (LinearLayout) findViewById(R.id.pub_pay_ll_left_area);
        mBarItemsAreaLl = (LinearLayout) findViewById(R.id.pub_pay_llBarItemsArea);
        mBackIconIv = (ImageView) findViewById(R.id.pub_pay_icon_back);

        mRightLl = (LinearLayout) findViewById(R.id.pub_pay_ll_right_area);
        mRightFunctionAreaLl = (LinearLayout) findViewById(R.id.pub_pay_ll_right_function_area);

    }

    /**
     * Defaults to false. Only when it is true does refreshImmersiveStatusBarAndOffset touch the
     * Activity's status bar.
     */
    private boolean isAdaptImmersiveStatusBar;

    public boolean isAdaptImmersiveStatusBar() {
        return isAdaptImmersiveStatusBar;
    }

    public void setAdaptImmersiveStatusBar(boolean adaptImmersiveStatusBar) {
        isAdaptImmersiveStatusBar = adaptImmersiveStatusBar;
    }

    /**
     * 设置导航栏
     *
     * @param hasBackBtn       是否有后退按钮
     * @param barCenterItem    导航栏中间项
     * @param rightBarItemList 导航栏右部项
     */
    public void setTitleBar(boolean hasBackBtn, TitleBarCenterItem barCenterItem, TitleBarItem... rightBarItemList) {
        setTitleBar(hasBackBtn, null, barCenterItem, rightBarItemList);
    }

    /**
     * Calling with no right items gives an empty array, so reLayout hides the right area despite
     * the VISIBLE set below.
     */
    public void setTitleBar(boolean hasBackBtn, TitleBarItem[] leftBarItemList, TitleBarCenterItem barCenterItem, TitleBarItem... rightBarItemList) {
        mHasBackBtn = hasBackBtn;
        mBarCenterItem = barCenterItem;
        mLeftBarItems = leftBarItemList;
        mRightBarItems = rightBarItemList;
        mRightFunctionAreaLl.setVisibility(VISIBLE);
        reLayout();
    }

    /**
     * 设置返回按钮的监听
     *
     * @param listener 返回按钮的监听，为 null 时执行页面的返回
     */
    public void setBackButtonClickListener(OnClickListener listener) {
        // A null listener installs a default that calls onBackPressed. The view's context must
        // then be an Activity, or the cast fails on click.
        mBackListener = listener;
        if (mBackListener != null) {
            mBackAreaLl.setOnClickListener(mBackListener);
        } else {
            mBackAreaLl.setOnClickListener(new SynchronousOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    QASMDispatcher.dispatchVirtualMethod(this, v,
                            "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                    ((Activity) v.getContext()).onBackPressed();
                }
            }));
        }
    }

    public void setTitleBarStyle(int style) {
        mStyle = style;
        reLayout();
    }

    public void reLayout() {
        int normalBg = getResources().getColor(R.color.pub_pat_titlebar_background_color);
        int blueBg = getResources().getColor(R.color.pub_pat_titlebar_background_color_blue);
        int grayBg = getResources().getColor(R.color.pub_pat_titlebar_background_color_gray);
        int transparent = getResources().getColor(R.color.pub_pat_titlebar_background_color_transparent);

        int bgColor;

        if (mStyle == STYLE_BLUE) {
            bgColor = blueBg;
        } else if (mStyle == STYLE_GRAY) {
            bgColor = grayBg;
        } else if (mStyle == STYLE_TRANSPARENT) {
            bgColor = transparent;
        } else {
            bgColor = normalBg;
        }

        setBackgroundColor(bgColor);

        if (mHasBackBtn) {
            mBackAreaLl.setVisibility(View.VISIBLE);
            // Re-applies the stored listener on every rebuild, so a null listener gets a fresh
            // default each time.
            setBackButtonClickListener(mBackListener);
        } else {
            mBackAreaLl.setVisibility(View.GONE);
        }

        // Clearing first means repeated reLayout calls do not add the same item views twice.
        mBarItemsAreaLl.removeAllViews();
        if (!ArrayUtils.isEmpty(mLeftBarItems)) {
            for (int i = 0; i < mLeftBarItems.length; i++) {
                mBarItemsAreaLl.addView(mLeftBarItems[i]);
            }
        }

        // Hides the left item container when no left items were added.
        ViewUtils.setOrGone(mBarItemsAreaLl, mBarItemsAreaLl.getChildCount() > 0);


        mRightFunctionAreaLl.removeAllViews();
        if (null != mRightBarItems && mRightBarItems.length > 0) {
            final int size = mRightBarItems.length;
            for (int i = 0; i < size; i++) {
                TitleBarItem barItem = mRightBarItems[i];
                // Inserting at index i keeps the right items in array order.
                mRightFunctionAreaLl.addView(barItem, i);
            }
            mRightFunctionAreaLl.setVisibility(View.VISIBLE);
        } else {
            mRightFunctionAreaLl.setVisibility(View.GONE);
        }

        //布局完成后移除旧的中间项，再按左右较大宽度居中添加

        mLeftAreaLl.post(new Runnable() {
            @Override
            public void run() {

                try {
                    // Index 1 holds the previously added center item. It must be detached before
                    // mBarCenterItem is added again, and any failure when there is nothing to
                    // remove is ignored.
                    mFrameRoot.removeViewAt(1);
                } catch (Exception ignored) {
                }

                if (mBarCenterItem != null) {
                    //选取左右较大的值
                    int leftRight = computeMaxLeftRightWidth();
                    int width = mFrameRoot.getWidth() - leftRight * 2;
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            width,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    );
                    lp.gravity = Gravity.CENTER;
                    mFrameRoot.addView(mBarCenterItem, lp);
                }
            }
        });
    }

    /**
     * The last background color set. It is reused as the status bar color.
     */
    private int currBackgroundColor;

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);

        currBackgroundColor = color;
        // 用于刷新 状态栏 颜色
        refreshImmersiveStatusBarAndOffset();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Visibility changes switch the status bar between removing and applying the title bar
        // color.
        refreshImmersiveStatusBarAndOffset();
    }

    /**
     * Does nothing unless adaptation is enabled. GONE removes the status bar color and offset;
     * VISIBLE or INVISIBLE applies currBackgroundColor.
     */
    public void refreshImmersiveStatusBarAndOffset() {
        if (isAdaptImmersiveStatusBar()) {
            if (getVisibility() == View.GONE) {
                ImmersiveStatusBarUtils.removeStatusBarBgColorAndOffset((Activity) getContext());
            } else {
                ImmersiveStatusBarUtils.setStatusBarBgColorAndOffset((Activity) getContext(), currBackgroundColor);
            }
        }
    }

    /**
     * 计算最大值
     *
     * @return 左侧区域与右侧功能区宽度中的较大值
     */
    private int computeMaxLeftRightWidth() {
        // Both widths are 0 before layout, which is why the only caller runs inside a posted
        // Runnable.
        int left = mLeftAreaLl.getWidth();
        int right = mRightFunctionAreaLl.getWidth();
        return Math.max(left, right);
    }

    /**
     * 更改title
     *
     * @param title 新的标题文字
     */
    public void setTitle(String title) {
        // The title is applied only when the center item reports mode 0. Otherwise, or when there
        // is no center item, the call does nothing.
        if (mBarCenterItem != null && mBarCenterItem.getMode() == 0) {
            mBarCenterItem.setContent(title);
            mBarCenterItem.requestRelayout();
        }
    }

    public ImageView getBackImageView() {
        return mBackIconIv;
    }


    public TitleBarCenterItem getBarCenterItem() {
        return mBarCenterItem;
    }
}
