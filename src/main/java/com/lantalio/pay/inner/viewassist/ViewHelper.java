/*
 * Static view utilities: dp and pixel conversions from display density, a blue text span, showing
 * one child while hiding its siblings, and growing a view's touch area through its parent's
 * TouchDelegate. It also shows a multi-line alert, reads the status bar height, and dismisses
 * dialogs while ignoring null. Both touch-area helpers post to the parent, because hit rectangles
 * are valid only after layout.
 */
package com.lantalio.pay.inner.viewassist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class ViewHelper {

    /**
     * Adds 0.5 before the int cast to round. At density 2.0, 10.3 dp gives 20.6 + 0.5, which
     * truncates to 21. For negative input the cast truncates toward zero: -10.3 dp gives -20.1,
     * which becomes -20.
     */
    public static int dip2px(Context context, float dipValue) {
        return (int) (convertUnitToPixel(context, TypedValue.COMPLEX_UNIT_DIP,
                dipValue) + 0.5f);
    }

    public static float dip2pxF(Context context, float dipValue) {
        return convertUnitToPixel(context, TypedValue.COMPLEX_UNIT_DIP, dipValue);
    }

    /**
     * Plain division by density, unrounded: 30 px at density 1.5 is 20.0 dp.
     */
    public static float px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (pxValue / scale);
    }

    private static float convertUnitToPixel(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * get blue span
     */
    public static QSpannableString getBlueSpan(CharSequence content) {
        // Empty or null content returns null rather than an empty span.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        QSpannableString spanString = new QSpannableString(content);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#33B5E5"));
        // The span covers the whole text.
        spanString.setSpan(span, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }

    /**
     * 显示该view 同级的其他view隐藏
     */
    public static void goneOtherView(View view) {

        // The view must have a ViewGroup parent; otherwise the cast or getChildCount fails.
        // Siblings become GONE, so they also give up their layout space.
        ViewGroup parent = (ViewGroup) view.getParent();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = parent.getChildAt(i);
            if (view.equals(childView)) {
                childView.setVisibility(View.VISIBLE);
            } else {
                childView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 扩大view的点击范围至父view的高度
     */
    public static void expandViewTouchSize(final View view) {
        // Nothing happens when the parent is not a View. The posted task runs after the parent's
        // pending layout, when hit rectangles hold real values.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).post(new Runnable() {

                @Override
                public void run() {
                    Rect parentRect = new Rect();
                    ((View) view.getParent()).setEnabled(true);
                    ((View) view.getParent()).getHitRect(parentRect);
                    Rect childRect = new Rect();
                    // Both parent and child are enabled, because a TouchDelegate forwards events
                    // only when the views can receive them.
                    view.setEnabled(true);
                    view.getHitRect(childRect);

                    // Only the height grows to the parent's full height, in the parent's own
                    // coordinates; width stays the child's.
                    Rect rect = new Rect(childRect.left, 0,
                            childRect.right, parentRect.height());
                    // A parent holds a single TouchDelegate, so this replaces any one set earlier
                    // on it, including one for a sibling.
                    TouchDelegate touchDelegate = new TouchDelegate(rect, view);
                    if (View.class.isInstance(view.getParent())) {
                        ((View) view.getParent()).setTouchDelegate(touchDelegate);
                    }
                }
            });

        }
    }

    /**
     * 扩大view的点击范围 左右各扩大leftRight dip
     */
    public static void expandViewTouchSize(final View view, final float leftRight) {
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).post(new Runnable() {

                @Override
                public void run() {
                    Rect parentRect = new Rect();
                    ((View) view.getParent()).setEnabled(true);
                    ((View) view.getParent()).getHitRect(parentRect);
                    Rect childRect = new Rect();
                    view.setEnabled(true);
                    view.getHitRect(childRect);

                    // 扩大点击
                    int left = BitmapHelper.dip2px(leftRight);
                    Rect rect = null;
                    // Growth is all-or-nothing. Example: a child spanning 10 to 90 in a parent 100
                    // wide, with a 20 px expansion: 10 - 20 < 0, so the rectangle keeps the
                    // child's width and only the height grows.
                    if (childRect.left - left >= 0 && childRect.right + left <= parentRect.width()) {
                        rect = new Rect(childRect.left - left, 0,
                                childRect.right + left, parentRect.height());
                    } else {
                        rect = new Rect(childRect.left, 0,
                                childRect.right, parentRect.height());
                    }

                    TouchDelegate touchDelegate = new TouchDelegate(rect, view);
                    if (View.class.isInstance(view.getParent())) {
                        ((View) view.getParent()).setTouchDelegate(touchDelegate);
                    }
                }
            });

        }
    }

    /**
     * 显示多行message
     */
    public static void showMultiLineMessage(Context context, String title, String messageFirstLine,
                                            List<String> messageList) {
        // messageFirstLine must not be null.
        StringBuilder message = new StringBuilder(messageFirstLine);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                dismissDialog(dialog);
            }
        });
        AlertDialog dialog = builder.create();
        // Each list entry goes on its own line after the first. Example: "A" and ["B", "C"]
        // produce "A\nB\nC". An empty or null list leaves only the first line.
        if (!ArrayUtils.isEmpty(messageList)) {
            for (String messageRes : messageList) {
                message.append("\n");
                message.append(messageRes);
            }
        }
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Touching outside cancels the dialog, as does the single positive button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimen, and the method then returns
        // 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * dialog消失
     */
    public static void dismissDialog(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
