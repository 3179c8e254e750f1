/*
 * Callback that receives a TTSPayResult when payment information is refreshed.
 */
package com.lantalio.pay.inner.skeleton.global;

import com.lantalio.pay.outer.response.TTSPayResult;

public interface OnPayInfoRefreshListener {
    void onPayInfoRefresh(TTSPayResult result);
}
