/*
 * Base for max-pay frames. It gives each frame a full-screen display mode, hides the title divider
 * on creation, and offers shortcuts to the fragment, pay selector and view collection held by the
 * shared GlobalContext.
 */
package com.lantalio.pay.inner.maxpay.frame;

import android.os.Bundle;
import android.view.View;

import com.lantalio.pay.inner.controller.PaySelector;
import com.lantalio.pay.inner.controller.ViewCollection;
import com.lantalio.pay.inner.maxpay.MaxPayFragment;
import com.lantalio.pay.inner.minipay.protocol.DisplayMode;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public abstract class MaxBaseFrame extends BaseFrame {

    public MaxBaseFrame(GlobalContext context) {
        super(context);
    }

    @Override
    protected void onFrameCreated(View rootView, Bundle savedInstance) {
        // Subclasses that override this method must call super, as MaxAddBankCardFrame does, or
        // the divider stays visible.
        hideTitleDivider();
    }

    @Override
    protected DisplayMode generateDisplayMode() {
        return DisplayMode.MATCH_PARENT;
    }

    /**
     * The cast assumes the shared context's local fragment is a MaxPayFragment; any other fragment
     * type throws ClassCastException.
     */
    public MaxPayFragment getLocalFragment() {
        return (MaxPayFragment) getGlobalContext().getLocalFragment();
    }

    public PaySelector getPaySelector() {
        return getGlobalContext().getPaySelector();
    }

    public ViewCollection getViewCollection() {
        return getGlobalContext().getViewCollection();
    }
}
