/*
 * Contract for a host that starts a frame by its class, optionally with a Bundle of data and a
 * FrameAnim transition, and exposes its FrameGroup.
 */
package com.lantalio.pay.inner.minipay.protocol;

import android.os.Bundle;

import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.minipay.view.widget.FrameGroup;

public interface FrameFragmentAct {

	public void startFrame(Class<? extends BaseFrame> frameClazz);

	public void startFrame(Class<? extends BaseFrame> frameClazz, Bundle data);

	public void startFrame(Class<? extends BaseFrame> frameClazz, FrameAnim frameAnim);

	public void startFrame(Class<? extends BaseFrame> frameClazz, Bundle data, FrameAnim frameAnim);

	public FrameGroup getFrameGroup();
}
