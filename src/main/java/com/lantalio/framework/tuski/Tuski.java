/*
 * Set the options through the setters before show, because showNow reads every field only when it
 * runs on the main thread. showNow either falls back to a system Toast or wraps the view in a
 * full-screen holder added to the activity's content frame, then posts dismissTask. cancel, called
 * by that task or directly, removes the holder and tells the listener. parent links the shown
 * overlay to cancel.
 */
package com.lantalio.framework.tuski;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * In-app toast: a view laid over the current activity's content for a given time (ms), with a
 * gravity and x/y offset, and a listener told when it shows and goes. Without an activity the
 * text is shown as a system Toast.
 */
public class Tuski {
    /**
     * All view work and the timed dismissal run on the main looper, whatever thread calls show.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final CharSequence text;
    private final long duration;
    private final int animationStyle;
    private View view;
    private int backgroundResource;
    /**
     * By default the toast sits at the bottom, horizontally centred.
     */
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int xOffset;
    private int yOffset;
    private TuskiListener listener;
    /**
     * The holder now on screen, or null when nothing is shown. cancel clears it so removal and
     * onDismiss happen once.
     */
    private ViewGroup parent;
    /**
     * Kept as one object so cancel can remove exactly this pending callback.
     */
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    private Tuski(Context context, CharSequence text, long duration, int animationStyle) {
        this.context = context;
        this.text = text;
        this.duration = duration;
        this.animationStyle = animationStyle;
    }

    public static Tuski makeText(Context context, CharSequence text, long duration) {
        return new Tuski(context, text, duration, 0);
    }

    /**
     * animationStyle: a style whose android:windowEnterAnimation is played when shown (0: none).
     */
    public static Tuski makeText(Context context, CharSequence text, long duration, int animationStyle) {
        return new Tuski(context, text, duration, animationStyle);
    }

    public Tuski setView(View view) {
        this.view = view;
        return this;
    }

    public Tuski setBackgroundResource(int resId) {
        this.backgroundResource = resId;
        return this;
    }

    public Tuski setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public Tuski setXYCoordinates(int x, int y) {
        this.xOffset = x;
        this.yOffset = y;
        return this;
    }

    public Tuski setOnDismissListener(TuskiListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Posting makes the display wait until the main thread is free and lets show be called from
     * any thread.
     */
    public void show() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                showNow();
            }
        });
    }

    private void showNow() {
        // A non-activity context, or an activity that is finishing, gives no content frame and
        // takes the Toast fallback.
        ViewGroup content = context instanceof Activity && !((Activity) context).isFinishing()
                ? (ViewGroup) ((Activity) context).findViewById(android.R.id.content) : null;
        if (content == null) {
            if (!TextUtils.isEmpty(text)) {
                // A duration above 2000 ms maps to LENGTH_LONG: 3000 gives LONG, 2000 gives SHORT.
                // Empty text shows nothing and notifies no listener.
                Toast.makeText(context.getApplicationContext(), text,
                        duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
            return;
        }
        View shown = view;
        if (shown == null) {
            TextView textView = new TextView(context);
            textView.setText(text);
            // 12 dp of horizontal padding and half of that vertically: at density 2, that is 24 px
            // on the sides and 12 px on the top and bottom.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(pad, pad / 2, pad, pad / 2);
            shown = textView;
        }
        if (backgroundResource != 0) {
            shown.setBackgroundResource(backgroundResource);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        // Resolves START/END for the layout direction: END under right-to-left becomes LEFT, so
        // xOffset goes into leftMargin.
        int absoluteGravity = Gravity.getAbsoluteGravity(gravity, content.getLayoutDirection());
        // The x offset is measured from the edge the view is pinned to; centred or left gravity
        // uses leftMargin.
        if ((absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            params.rightMargin = xOffset;
        } else {
            params.leftMargin = xOffset;
        }
        // Likewise, bottom gravity lifts the view by yOffset; every other vertical gravity pushes
        // it down from the top.
        if ((absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            params.bottomMargin = yOffset;
        } else {
            params.topMargin = yOffset;
        }
        // The match-parent holder lets the gravity and margins apply against the whole content
        // area rather than the content frame's own layout.
        FrameLayout holder = new FrameLayout(context);
        holder.addView(shown, params);
        content.addView(holder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A non-clickable holder does not consume touches, so the screen beneath stays usable.
        holder.setClickable(false);
        parent = holder;
        if (animationStyle != 0) {
            // Failing to read or load the animation only skips it; the toast is still shown.
            try {
                android.content.res.TypedArray a = context.obtainStyledAttributes(animationStyle,
                        new int[]{android.R.attr.windowEnterAnimation});
                int anim = a.getResourceId(0, 0);
                // The TypedArray is recycled once the resource id has been read.
                a.recycle();
                if (anim != 0) {
                    shown.startAnimation(AnimationUtils.loadAnimation(context, anim));
                }
            } catch (Exception ignored) {
            }
        }
        if (listener != null) {
            listener.onShow();
        }
        // A negative duration is clamped to 0, so the toast is removed on a following main-loop
        // turn.
        MAIN.postDelayed(dismissTask, Math.max(duration, 0));
    }

    public void cancel() {
        // Removed first, so a manual cancel also stops the pending automatic dismissal.
        MAIN.removeCallbacks(dismissTask);
        // If the toast was never shown or is already gone, cancel returns without calling
        // onDismiss.
        if (parent == null) {
            return;
        }
        ViewGroup holder = parent;
        // Cleared before the view is removed, so a cancel re-entered from onDismiss returns early.
        parent = null;
        // The holder is removed only if it still has a parent.
        if (holder.getParent() instanceof ViewGroup) {
            ((ViewGroup) holder.getParent()).removeView(holder);
        }
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
