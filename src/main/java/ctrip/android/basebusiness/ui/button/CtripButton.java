/*
 * Gives a Button a pressed-state background built from its own XML background: the two-argument
 * constructor calls applyStateDrawable, which, when the background is a BitmapDrawable, wraps it
 * in a StateListDrawable whose pressed state uses the drawable returned by GreyBitmapPool. The
 * one-argument constructor leaves the background untouched.
 */
package ctrip.android.basebusiness.ui.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.image.GreyBitmapPool;

/**
 * 有灰度功能的Button
 * 
 */
public class CtripButton extends Button {

	public CtripButton(Context context) {
		super(context);
	}

	public CtripButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStateDrawable();
	}

	private StateListDrawable getStateDrawable(Drawable defaultDrawable,
			Drawable pressDrawable) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{defaultDrawable,pressDrawable}, this, changeQuickRedirect, false, 7451, new Class[]{Drawable.class,Drawable.class});
        if (result.isSupported) {
            return (StateListDrawable) result.result;
        } else {
            // The pressed entry must be added before the empty state set, because a
            // StateListDrawable uses the first entry that matches and an empty set matches every
            // state.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                    pressDrawable);
            stateListDrawable.addState(new int[] {}, defaultDrawable);
            return stateListDrawable;
        }
    }

	public void applyStateDrawable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 7450, new Class[0]).isSupported) {
            return;
        }
        // Any background that is not a BitmapDrawable, including none, is left as it is; calling
        // this again after it has run sees a StateListDrawable and does nothing.
        Drawable defaultDrawable = getBackground();
		if (defaultDrawable != null && defaultDrawable instanceof BitmapDrawable) {
			GreyBitmapPool pool = GreyBitmapPool.getInstance();
			Bitmap b = ((BitmapDrawable) defaultDrawable).getBitmap();
			setBackgroundDrawable(getStateDrawable(defaultDrawable,
					pool.getGaryBitmap(b, false)));
		}
	}

	public static ChangeQuickRedirect changeQuickRedirect;
}
