/*
 * Holds one IPush implementation behind a process-wide singleton and forwards every interface call
 * to it. getDefaultPush and getDefinePush return the current instance when its push name matches
 * the requested one. Otherwise they stop the old service and wrap the new implementation.
 */
package com.lantalio.atom.push;

import android.content.Context;

import com.lantalio.tools.log.QLog;

import java.util.Set;

public class PushProxy implements IPush {

	public static final String J_PUSH = "JPush";

	private PushProxy(IPush push) {
		mPush = push;
	}

	/**
	 * Static and replaced by every constructor call, so all handles share whichever implementation
	 * was wrapped last.
	 */
	private static IPush mPush;
	private static PushProxy mInstance;

	public static PushProxy getDefaultPush() {
		synchronized (PushProxy.class) {
			if (mInstance != null) {
				String mPushType = mInstance.getPushName();
				if (mPushType.equals(GPushInternal.QU_PUSH)) {//已是默认
					return mInstance;
				} else {//之前不是默认，那么要切换过来
					mInstance.stopService();
					mInstance = null;
				}
			}
			mInstance = new PushProxy(new GPushInternal());
			return mInstance;
		}
	}

	public static PushProxy getDefinePush(IPush push) {
		synchronized (PushProxy.class) {
			if (mInstance != null) {
				String mPushType = mInstance.getPushName();
				// The match is by name only, so a different object with the same name is ignored
				// and the existing implementation is kept.
				if (mPushType.equals(push.getPushName())) {
					return mInstance;
				} else {
					mInstance.stopService();
					mInstance = null;
				}
			}
			mInstance = new PushProxy(push);
			return mInstance;
		}
	}

	@Override
	public void setDebugMode(boolean isDebugMode) {
		mPush.setDebugMode(isDebugMode);
	}

	@Override
	public void init(Context context) {
		QLog.d("tmf_push", "pushProxy init");
		mPush.init(context);
	}

	@Override
	public void setTags(Set<String> set) {
		mPush.setTags(set);
	}

	@Override
	public void setTags(String... tags) {
		mPush.setTags(tags);
	}

	@Override
	public void setEnablePush(boolean enable) {
		mPush.setEnablePush(enable);
	}

	@Override
	public void setAlias(String s) {
		mPush.setAlias(s);
	}

	@Override
	public void sendExtraRequest(String s) {
		mPush.sendExtraRequest(s);
	}

	@Override
	public boolean compareAndSet(String clientId) {
		return mPush.compareAndSet(clientId);
	}

	@Override
	public String getPushName() {
		return mPush.getPushName();
	}

	@Override
	public void stopService() {
		mPush.stopService();
	}
}
