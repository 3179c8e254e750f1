/*
 * Callback through which a pay area reports a click to its frame.
 */
package com.lantalio.pay.inner.maxpay.protcol;

import com.lantalio.pay.inner.maxpay.area.MaxBasePayArea;

public interface OnMaxPayAreaClickListener {

    void onMaxPayAreaClick(MaxBasePayArea maxBasePayArea);
}
