/*
 * Holds the stack of payment frames twice, as child views and in mFlexFrames, both in push order,
 * so the top frame is the last child and the last list entry. startFrame builds a frame by
 * reflection from its GlobalContext constructor, pushes it and drives its creation hooks and entry
 * animation. finishFrame and removeFrame pop frames, and onBackStackChanged stops the covered
 * frame on a push and restarts the new top on a pop. Touches go only to the top frame; back
 * presses go to the top frame, or to the home frame when it is alone.
 */
package com.lantalio.pay.inner.minipay.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lantalio.pay.inner.minipay.protocol.FrameAnim;
import com.lantalio.pay.inner.minipay.protocol.IFrameAct;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayProgressFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.ExceptionUtils;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.tools.ArrayUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Frame导航容器管理栈
 */
public class FrameGroup extends FrameLayout implements IFrameAct {

    private GlobalContext mGlobalContext;
    /**
     * Kept in the same order as the child views; several methods index the children with this
     * list's size.
     */
    private List<BaseFrame> mFlexFrames;

    private String mSavedCommonCardInfo;

    public FrameGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrameGroup(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mFlexFrames = new ArrayList<>();
        // The context must be a CashierActivity; any other context fails the cast.
        mGlobalContext = (((CashierActivity) context)).getGlobalContext();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While any frame is stacked, only the top frame receives touches, even where it does not
        // cover the screen.
        if (mFlexFrames.size() > 0) {
            return ((BaseFrame) mFlexFrames.get(mFlexFrames.size() - 1)).dispatchTouchEvent(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void startFrame(Class<? extends BaseFrame> clazz) {
        startFrame(clazz, null, FrameAnim.ANIM_RIGHT_TO_VISIBLE);
    }

    @Override
    public void startFrame(Class<? extends BaseFrame> clazz, Bundle extBundle) {
        startFrame(clazz, extBundle, FrameAnim.ANIM_RIGHT_TO_VISIBLE);
    }

    public void startFrame(Class<? extends BaseFrame> clazz, FrameAnim anim) {
        startFrame(clazz, null, anim);
    }

    public void startFrame(Class<? extends BaseFrame> clazz, Bundle extBundle, FrameAnim anim) {
        if (clazz == null) {
            return;
        }
        BaseFrame baseFrame = null;
        try {
            // getConstructor finds only a public constructor that takes exactly a GlobalContext;
            // frame classes without one fail here.
            Constructor<? extends BaseFrame> constructor = clazz.getConstructor(new Class[] { GlobalContext.class });
            baseFrame = (BaseFrame) constructor.newInstance(new Object[] { mGlobalContext });
        } catch (Exception e) {
            ExceptionUtils.printLog(e);
        }

        // A failed construction ends the whole cashier instead of leaving the stack unchanged.
        if(baseFrame == null){
            mGlobalContext.finishCashier();
        }
        if (baseFrame != null) {
            //请求参数打包
            if (extBundle != null) {
                baseFrame.getBundle().putAll(extBundle);
            }
            //将frame添加到视图
            addView(baseFrame);
            //将frame添加到管理list
            mFlexFrames.add(baseFrame);
            //Frame导航栈变更后的回调
            onBackStackChanged(false);

            baseFrame.onFrameCreated(baseFrame.getContentView(), baseFrame.getBundle());

            baseFrame.onStart();

            baseFrame.doAnimOnCreate(anim);

        }
    }

    /**
     * 新Frame加入时停止倒数第二层,Frame移除后重新启动栈顶的Frame
     *
     * @param isReturn true 表示有Frame被移除,false 表示有新Frame加入
     */
    private void onBackStackChanged(boolean isReturn) {
        // After a pop the new top gets onStart then onRestart; after a push the frame now second
        // from the top gets onStop.
        if (isReturn) {
            if (mFlexFrames.size() > 0) {
                BaseFrame baseFrame = mFlexFrames.get(mFlexFrames.size() - 1);
                baseFrame.onStart();
                baseFrame.onRestart();
            }
        } else {
            if (mFlexFrames.size() >= 2) {
                BaseFrame baseFrame = mFlexFrames.get(mFlexFrames.size() - 2);
                baseFrame.onStop();
            }
        }
    }

    public void finishFrame(FlexFrame flexFrame) {
        finishFrame(flexFrame, false);
    }

    /**
     * 销毁框架具有动画效果,如果之后执行相应逻辑,判断应该立刻销毁
     *
     * @param immediate 是否立即销毁
     */
    public void finishFrame(FlexFrame flexFrame, boolean immediate) {
        if (flexFrame == null) {
            return;
        }
        //是否是还剩一个Frame
        if (mFlexFrames.size() > 1) {
            //显示倒数第二层的界面，注意倒数第二层的界面还是要看 View 连续性（是全屏Frame还是非全屏frame）
            ((FlexFrame) getChildAt(getChildCount() - 2)).setVisibility(VISIBLE);
            if (immediate) {
                //最终移出
                removeFrame(flexFrame);
            } else {
                //有动画关闭
                flexFrame.doAnimOnDestroy();
            }
        } else {
            // With one frame or none left, nothing is removed; the back press goes to the cashier
            // activity.
            mGlobalContext.getCashierActivity().onBackPressed();
        }

    }

    /**
     * Teardown runs in this order: stop, will-destroy, destroy, removal from the view and list,
     * detach hook. The new top is restarted last, once the list no longer contains this frame.
     */
    public void removeFrame(FlexFrame flexFrame) {
        flexFrame.onStop();
        flexFrame.onWillDestroy();
        flexFrame.onDestroy();
        removeView(flexFrame);
        //从frame列表中移除
        mFlexFrames.remove(flexFrame);
        flexFrame.onDetachFromGroup();
        //生命周期的回调
        onBackStackChanged(true);
    }

    public BaseFrame findTopFrame() {
        // A PayProgressFrame on top is skipped, and the frame under it is returned instead.
        BaseFrame topFrame = (BaseFrame) getChildAt(mFlexFrames.size() - 1);
        if (topFrame instanceof PayProgressFrame) {
            return (BaseFrame) getChildAt(mFlexFrames.size() - 2);
        } else {
            return topFrame;
        }
    }

    public BaseFrame findActualTopFrame() {
        return (BaseFrame) getChildAt(mFlexFrames.size() - 1);
    }

    /**
     * 隐藏倒数第二层的非全屏Frame
     */
    public void hideAppearFrame() {
        // 大于1 保证有最近一个frame
        if (mFlexFrames.size() > 1) {
            FlexFrame flexFrame = ((FlexFrame) getChildAt(getChildCount() - 2));
            boolean isFullScreenFrame = flexFrame.isFullScreen();
            if (!isFullScreenFrame) {// 非全屏则隐藏，全屏则不预处理
                flexFrame.setVisibility(GONE);
            }
        }
    }


    public void hideBackgroundFrame() {
        if (getChildCount() > 1) {
            for (int i = 0; i < getChildCount() - 1; i++) {
                getChildAt(i).setVisibility(GONE);
            }
        }
    }

    public int getIndex(FlexFrame flexFrame) {
        return mFlexFrames.indexOf(flexFrame);
    }

    /**
     * 是否消耗返回事件
     *
     * @return 是否消耗返回事件
     */
    public boolean onBackPressed() {
        // With several frames the keyboard is hidden and the actual top frame (even a progress
        // frame) handles back, always consuming the event. A lone PayHomeFrame decides for itself;
        // any other lone frame or an empty stack leaves the event unhandled.
        if (mFlexFrames.size() > 1) {//收银台超过1个页面
            mGlobalContext.getCashierActivity().hideSoftInput();
            findActualTopFrame().onBackPressed();
            return true;
        } else if (mFlexFrames.size() > 0) {//如果是第一个页面,且是PayHomeFrame,由其处理返回事件
            BaseFrame baseFrame = mFlexFrames.get(0);
            if(baseFrame instanceof PayHomeFrame){
                return ((PayHomeFrame) baseFrame).handleBackEvent();
            }else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void onDestroy() {
        if (!ArrayUtils.isEmpty(mFlexFrames)) {
            // Runs the teardown hooks from top to bottom but leaves the views and the list in
            // place.
            for (int i = mFlexFrames.size() - 1; i >= 0; i--) {
                mFlexFrames.get(i).onStop();
                mFlexFrames.get(i).onWillDestroy();
                mFlexFrames.get(i).onDestroy();
            }
        }
    }

    public void saveCommonFrameInfo(String content) {
        mSavedCommonCardInfo = content;
    }

    public String getCommonFrameInfo() {
        return mSavedCommonCardInfo;
    }

    public void backToMiniHomeFrame() {
        // Stops when the stack is empty, a PayHomeFrame is on top, or no frame was removed. Each
        // frame is removed immediately, without animation.
        while (mFlexFrames.size() > 0 && !(findTopFrame() instanceof PayHomeFrame)) {
            int sizeBefore = mFlexFrames.size();
            finishFrame(findTopFrame(), true);
            // When only one frame remains, finishFrame passes the back press to the activity
            // instead of removing it, so the size does not drop and the loop stops here.
            if (mFlexFrames.size() >= sizeBefore) {
                break;
            }
        }
    }

    public void backToFrame(Class<? extends BaseFrame> clazz) {
        boolean hasClz = false;
        // Matches exact classes only; a subclass of clazz does not count.
        for (BaseFrame frame : mFlexFrames) {
            if (frame.getClass() == clazz) {
                hasClz = true;
            }
        }

        if (hasClz) {
            // Pops frames immediately until findTopFrame returns a frame of exactly this class.
            while (findTopFrame().getClass() != clazz) {
                finishFrame(findTopFrame(), true);
            }
        }
    }

    public boolean isFrameInBackStack(Class<? extends BaseFrame> frameClass) {
        boolean isExist = false;
        for (BaseFrame flexFrame : mFlexFrames) {
            if (flexFrame.getClass() == frameClass) {
                isExist = true;
            }
        }
        return isExist;
    }

    public FlexFrame findFrameInBackStack(Class<? extends BaseFrame> frameClass) {
        for (BaseFrame flexFrame : mFlexFrames) {
            if (flexFrame.getClass() == frameClass) {
                return flexFrame;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made by callers alter the stack itself.
     */
    public List<BaseFrame> getFlexFrames() {
        return mFlexFrames;
    }

}
