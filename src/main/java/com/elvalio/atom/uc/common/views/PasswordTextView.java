/*
 * An ImageView that stands for one displayed password character, showing an image centered without
 * scaling. It also keeps a string value that getText and setText read and write, and that value
 * never changes what is drawn.
 */
package com.elvalio.atom.uc.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 密码显示框
 */
public class PasswordTextView extends ImageView {

    /**
     * Stays null until setText is called.
     */
    private String mValue;

    public PasswordTextView(Context ctx) {
        // A null attribute set is passed, so this constructor also ends up with the centered scale
        // type.
        this(ctx, null);
    }
    public static ChangeQuickRedirect changeQuickRedirect;

    public PasswordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER);
    }

    public String getText() {
        return mValue;
    }

    public void setPasswordStyle(int imageID, int reqID) {
        if (PatchProxy.proxy(new Object[]{imageID, reqID}, this, changeQuickRedirect, false, 1725, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        setImageResource(imageID);
        // A reqID of -1 leaves the current background unchanged; any other value replaces it.
        if (reqID != -1) {
            setBackgroundResource(reqID);
        }
    }


    public void setText(String value) {
        mValue = value;
    }
}
