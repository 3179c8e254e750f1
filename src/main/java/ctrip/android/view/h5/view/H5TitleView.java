/*
 * A FrameLayout whose constructors both call init(), which is empty, so it behaves as a plain
 * FrameLayout.
 */
package ctrip.android.view.h5.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;

public class H5TitleView extends FrameLayout{
	public static ChangeQuickRedirect changeQuickRedirect;

	public H5TitleView(Context context) {
		super(context);
		init();
	}

	public H5TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Called from both constructors, so a subclass override runs before that subclass's own fields
	 * are initialized.
	 */
	public void init() {
		
	}
}
