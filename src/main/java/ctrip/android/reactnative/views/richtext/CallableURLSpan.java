/*
 * A URLSpan for rich text that lets a listener handle link clicks first, and draws links in a
 * chosen color with no underline. onClick gives the span's URL to the listener and falls back to
 * normal URLSpan handling when there is no listener or it returns false. updateDrawState uses the
 * color string, or a default when it is empty.
 */
package ctrip.android.reactnative.views.richtext;

import android.graphics.Color;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CallableURLSpan extends URLSpan {
    public static ChangeQuickRedirect changeQuickRedirect;

    private OnURLClickListener onURLClickListener;

    /** 链接颜色 */
    private String color;


    public CallableURLSpan(String url, String color, OnURLClickListener onURLClickListener) {
        super(url);
        this.color = color;
        this.onURLClickListener = onURLClickListener;
    }

    /**
     * Color stays null here, so spans rebuilt from a Parcel draw with the default link color.
     */
    public CallableURLSpan(Parcel in, OnURLClickListener onURLClickListener) {
        super(in);
        this.onURLClickListener = onURLClickListener;
    }

    @Override
    public void onClick(View widget) {
        // When the patch redirect reports the call as supported, the method returns before running
        // its own body.
        if (PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 27161, new Class[]{View.class}).isSupported) {
            return;
        }
        if (onURLClickListener == null || !onURLClickListener.urlClicked(getURL())) {
            super.onClick(widget);
        }
    }

    /**
     * 设置待点击文本设置颜色、去掉下划线
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if (PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 27162, new Class[]{TextPaint.class}).isSupported) {
            return;
        }
        super.updateDrawState(ds);
        if (TextUtils.isEmpty(color)) {
            ds.setColor(Color.parseColor("#099fde"));
        } else {
            // If the color string can't be parsed, the error is only logged and the paint keeps
            // the color that super.updateDrawState set.
            try {
                ds.setColor(Color.parseColor(color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //去掉下划线
        ds.setUnderlineText(false);
    }

}
