/*
 * Puts a draggable, half-transparent "Debug" square over a HyWebView, but only when the
 * environment is not release and the debug switch is on. The constructor builds the view. A
 * one-shot layout listener then moves it near the bottom-right corner. Its touch listener drags it
 * once the finger passes the touch slop, and treats a press without a drag as a tap that opens the
 * debug page through a scheme URL. setFloatIsShow toggles it later; if the view was never added,
 * mTvFloat is null and the exception is caught there.
 */
package com.lantalio.hy.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.base.R;
import com.lantalio.hy.debug.DebugSettingHelper;
import com.lantalio.hy.debug.fragment.DebugActivity;
import com.lantalio.hy.env.HyEnvManager;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.hy.util.DensityUtils;
import com.lantalio.hy.util.scheme.SchemeDispatcherControler;

public class DebugFloatViewController {

    private TextView mTvFloat;
    /**
     * firstX and firstY hold the raw screen position of the last ACTION_DOWN; isClick is cleared
     * as soon as a drag actually moves the view.
     */
    private float firstX = 0, firstY = 0;
    private boolean isClick = true;


    public DebugFloatViewController(final HyWebView hyWebView) {
        // Any Throwable during setup is swallowed, so a context that is not an Activity just
        // leaves the button absent.
        if (!HyEnvManager.getInstance().getHyEnv().isRelease() && DebugSettingHelper.isDebugOpen()) {
            try {
                addFloatingWindow(hyWebView);
            }catch(Throwable e){

            }
        }
    }

    /**
     * 添加一个可以移动点击的悬浮框
     */
    private void addFloatingWindow(final HyWebView hyWebView) {
        final Context context = hyWebView.getContext();
        // The Activity is only used later to read the touch slop from ViewConfiguration.
        final Activity mActivity = (Activity)context;
        mTvFloat = new TextView(context);
        mTvFloat.setText("Debug");
        mTvFloat.setGravity(Gravity.CENTER);
        mTvFloat.setTextColor(Color.WHITE);
        mTvFloat.setAlpha(0.5F);
        mTvFloat.setBackgroundColor(context.getResources()
                .getColor(R.color.pub_hy_tool_green));
        // Starts as a 60dp square placed 60dp from the top-left. These margins stay if the layout
        // listener below is not registered.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dip2px(hyWebView.getContext(), 60), DensityUtils.dip2px(hyWebView.getContext(), 60));
        params.leftMargin = DensityUtils.dip2px(hyWebView.getContext(), 60);
        params.topMargin = DensityUtils.dip2px(hyWebView.getContext(), 60);
        hyWebView.addView(mTvFloat, params);
        //一定要设置当前可点击，才会响应点击事件
        mTvFloat.setClickable(true);
        // removeOnGlobalLayoutListener needs API 16, so older devices keep the initial position.
        if (Build.VERSION.SDK_INT >= 16) {
            hyWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) mTvFloat.getLayoutParams();
                    // Sizes are only known after layout. With a 1080x1920 web view and a 165px
                    // button, leftMargin = 1080-330 = 750 and topMargin = 1920-495 = 1425. The
                    // square's width stands in for its height.
                    localLayoutParams.leftMargin = hyWebView.getWidth() - mTvFloat.getWidth() * 2;
                    localLayoutParams.topMargin = hyWebView.getHeight() - mTvFloat.getWidth() * 3;
                    hyWebView.updateViewLayout(mTvFloat, localLayoutParams);
                    // Removing the listener makes this a one-time placement, so later layout
                    // passes do not undo a drag.
                    hyWebView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        mTvFloat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        firstX = event.getRawX();
                        firstY = event.getRawY();
                        isClick = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float summitX = event.getRawX() - firstX;
                        float summitY = event.getRawY() - firstY;
                        int touchSlop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
                        //防抖动
                        if ((summitX * summitX + summitY * summitY) > (touchSlop * touchSlop)) {
                            int[] locaton = new int[2];
                            hyWebView.getLocationOnScreen(locaton);
                            //限定了移动范围，不允许移动出屏幕外
                            if (event.getRawX() > locaton[0] + mTvFloat.getMeasuredWidth() / 2 && event.getRawY() > locaton[1] + mTvFloat.getMeasuredHeight() / 2
                                    && event.getRawX() < hyWebView.getWidth() - mTvFloat.getMeasuredWidth() / 2 && event.getRawY() < locaton[1] + hyWebView.getHeight() - mTvFloat.getMeasuredHeight() / 2) {
                                FrameLayout.LayoutParams localLayoutParams = (FrameLayout.LayoutParams) mTvFloat.getLayoutParams();
                                // Raw screen coordinates become margins relative to the web view
                                // by subtracting its screen location and half the button size,
                                // which centres the button under the finger.
                                localLayoutParams.leftMargin = (int) (event.getRawX() - mTvFloat.getMeasuredWidth() / 2 - locaton[0]);
                                localLayoutParams.topMargin = (int) (event.getRawY() - mTvFloat.getMeasuredHeight() / 2 - locaton[1]);
                                hyWebView.updateViewLayout(mTvFloat, localLayoutParams);
                                // Marks the gesture as a drag, so the following ACTION_UP does not
                                // open the debug page.
                                isClick = false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if(isClick) {
                            // The static field hands this web view to the debug screen before it
                            // is launched.
                            DebugActivity.mCurrentWebView = hyWebView;
                            String url =  ProjectManager.getInstance().getScheme() + "://ymfedebug?page=hy";
                            SchemeDispatcherControler.getInstance().getHySchemeDispatcher().sendScheme(context, url);
                        }
                    default:
                        break;
                }

                //这里返回false代表不需要处理这个事件
                //如果返回true，将会跟mTvFloat.setOnClickListener 或者mTvFloat.setOnLongClickListener冲突
                return false;
            }

        });
    }

    /**
     * 把悬浮按钮设置成是否可见
     */
    public void setFloatIsShow(boolean isShow) {
        try{
            // INVISIBLE hides the button but keeps it in the layout at its current position.
            mTvFloat.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
