/*
 * Smaller contract that starts a frame by its class, with or without a Bundle of data.
 */
package com.lantalio.pay.inner.minipay.protocol;

import android.os.Bundle;

import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;

public interface IFrameAct {

	public void startFrame(Class<? extends BaseFrame> frameClazz);

	public void startFrame(Class<? extends BaseFrame> frameClazz, Bundle data);

}
