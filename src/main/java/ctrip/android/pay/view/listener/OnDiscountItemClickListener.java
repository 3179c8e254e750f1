package ctrip.android.pay.view.listener;

import android.view.View;

import ctrip.android.pay.view.viewmodel.PayDiscountItemModelAdapter;
import ctrip.base.component.CtripServiceFragment;

/**
 * Tap on a discount item of a discount list.
 */
public interface OnDiscountItemClickListener {

    /**
     * @param fragment the page showing the list
     * @param view     the tapped item view
     * @param discount the discount of that item
     */
    void onClick(CtripServiceFragment fragment, View view, PayDiscountItemModelAdapter discount);
}
