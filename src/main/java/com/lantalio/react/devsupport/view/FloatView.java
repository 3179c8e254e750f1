/*
 * Shows a small draggable ball over other windows that gives React Native developer shortcuts.
 * createFloatView inflates the ball, places it at the right edge halfway down the screen and adds
 * it to the WindowManager. Its touch listener moves the ball and sorts each gesture by distance
 * and duration. A short tap with little movement reloads the JS bundle through onFloatViewClick. A
 * long press opens the developer options dialog, and the two listeners share the isLongTouch flag
 * to tell these apart. The hide, show and remove methods do nothing until createFloatView has set
 * the window manager and view.
 */
package com.lantalio.react.devsupport.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.react.qrnlib.R;

public class FloatView {
    private Context context;
    private ReactInstanceManager mReactInstanceManager;

    private View.OnClickListener clickListener;
    /**
     * Both wm and view stay null until createFloatView runs, and are set back to null by
     * removeFloatView.
     */
    private WindowManager wm;
    private View view;
    /**
     * Set by the touch listener from the gesture's timing and read by the long-click listener; it
     * stays null until the first touch event arrives.
     */
    private Boolean isLongTouch;
    //设置float window的宽度（单位：px）
    private int width;

    public FloatView(Context context, ReactInstanceManager reactInstanceManager) {
        this.context = context;
        this.mReactInstanceManager = reactInstanceManager;
    }

    /**
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 45 dp
        // gives 123.75 + 0.5 = 124.25, so 124 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 创建浮动窗口 设置布局参数 可以在这里修改 表示在窗口最上层显示效果
     */
    public void createFloatView() {
        int width = getWidth();
        // A width of zero or less, including the default when setWidth was never called, falls
        // back to 45 dp. The ball is square, so the same value is also used for the height.
        if (width <= 0) {
            width = dip2px(context, 45);
        }
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = View.inflate(context, R.layout.layout_float_ball_view, null);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 不获取焦点,不拦截窗口外的触摸事件
        params.flags = 17105192;
        // 设置窗口出现的效果图片为透明
        params.format = PixelFormat.TRANSLUCENT;
        params.width = width;
        params.height = width;
        params.gravity = Gravity.LEFT | Gravity.TOP;

        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, so the ball sits
        // flush with the right edge halfway down. For example, on a 1080 by 2340 screen with a 124
        // px ball, x is 956 and y is 1170.
        params.x = screenWidth - width;
        params.y = screenHeight / 2;

        view.setBackgroundColor(Color.TRANSPARENT);
        view.setVisibility(View.VISIBLE);

        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                QASMDispatcher.dispatchVirtualMethod(this, v,
                        "android.view.View$OnLongClickListener|onLongClick|[android.view.View]|boolean|1");
                // The menu opens only when the touch listener last marked the gesture as long; the
                // null check covers a long click that arrives before any touch has been seen.
                if (isLongTouch != null && isLongTouch) {
                    //显示开发者菜单
                    mReactInstanceManager.getDevSupportManager().showDevOptionsDialog();
                }
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            float lastX;
            float lastY;
            // While tag is 0, the next event copies the ball's position into oldOffsetX/Y. Those
            // values stay fixed once a move sets tag to 1, giving the start point for the
            // drag-distance test on release.
            int tag = 0;
            int oldOffsetX;
            int oldOffsetY;
            long downTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                float x = event.getX();
                float y = event.getY();
                if (tag == 0) {
                    oldOffsetX = params.x;
                    oldOffsetY = params.y;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    // lastX/lastY are set only on press, so each move applies the whole distance
                    // from the press point, not from the previous move.
                    lastX = x;
                    lastY = y;
                    downTime = event.getDownTime();
                    Log.d("ACTION_DOWN", "onTouch: ");
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // The cast truncates the difference before the integer division by 3: a finger
                    // 31.7 px right of the press point becomes 31 / 3 = 10 px.
                    params.x += (int) (x - lastX) / 3; // 减小偏移量,防止过度抖动
                    params.y += (int) (y - lastY) / 3; // 减小偏移量,防止过度抖动
                    tag = 1;
                    wm.updateViewLayout(view, params); // 刷新显示
                    long moveTime = event.getEventTime();
                    // While moving, the flag is true only within the first 400 ms after the press.
                    isLongTouch = !((moveTime - downTime) > 400);
                } else if (action == MotionEvent.ACTION_UP) {
                    long upTime = event.getEventTime();
                    // On release the meaning reverses: the flag is true when the press lasted over
                    // 400 ms, so a long hold is not treated as a tap below.
                    isLongTouch = (upTime - downTime) > 400;
                    int offsetX = params.x;
                    int offsetY = params.y;
                    //当悬浮窗移动比较小时,也将其设置为click事件
                    if (Math.abs(oldOffsetX - offsetX) > 20 || Math.abs(oldOffsetY - offsetY) > 20) {
                        tag = 0;
                    } else if (!isLongTouch) {
                        onFloatViewClick(clickListener);
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own long-click
                // detection still receives it.
                return false;
            }
        });
        // 添加悬浮窗
        wm.addView(view, params);
    }

    /**
     * 为浮动窗口设置点击事件监听器并重新加载JS
     */
    public void onFloatViewClick(View.OnClickListener clickListener) {
        // Needs view to exist, which means createFloatView must have run. After installing the
        // listener, it asks the dev support manager to reload the JS bundle and shows a toast.
        this.clickListener = clickListener;
        view.setOnClickListener(clickListener);

        mReactInstanceManager.getDevSupportManager().handleReloadJS();
        Toast.makeText(context, "JS加载中", Toast.LENGTH_SHORT).show();
    }

    /**
     * 删除浮动窗口
     */
    public void removeFloatView() {
        if (wm != null) {
            if (view != null) {
                // removeViewImmediate detaches the ball at once, and clearing both references
                // makes hide and show do nothing until createFloatView adds a new ball.
                wm.removeViewImmediate(view);
                view = null;
                wm = null;
            }
        }
    }

    /**
     * 隐藏浮动窗口
     */
    public void hideFloatView() {
        if (wm != null) {
            if (view != null && view.isShown()) {
                // Only changes visibility; unlike removeFloatView, the ball stays attached to the
                // window manager.
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示浮动窗口
     */
    public void showFloatView() {
        if (wm != null) {
            if (view != null && !view.isShown()) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

}
