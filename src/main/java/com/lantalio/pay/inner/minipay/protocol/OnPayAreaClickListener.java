/*
 * Callback that receives the pay area which was clicked.
 */
package com.lantalio.pay.inner.minipay.protocol;

import com.lantalio.pay.inner.minipay.view.area.BasePayArea;

public interface OnPayAreaClickListener {

    public void onPayAreaClick(BasePayArea area);
}
