/*
 * Draws like a plain ImageView but catches any exception thrown by the base onDraw. In a test
 * environment the failure is logged with the hosting context's class and this view's class, then
 * rethrown wrapped in a RuntimeException. Elsewhere it is swallowed, and the view draws nothing
 * more for that frame.
 */
package ctrip.android.basebusiness.ui.image;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.LogUtil;

public class CtripBaseImageView extends ImageView{

    public CtripBaseImageView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CtripBaseImageView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CtripBaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripBaseImageView(Context context) {
        super(context);
    }

    /**
     * Hook read by PatchProxy; when a call comes back with isSupported set, the method returns
     * that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7513, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            if (Env.isTestEnv()) {
                LogUtil.e("it maybe try to use a recycled Bitmap " + getContext().getClass().getCanonicalName() + "+" + this.getClass().getCanonicalName());
                throw new RuntimeException(e);
            }
        }
    }
}
