/*
 * Implements IPush on top of the PushManager singleton. Enabling, disabling, debug mode and
 * shutdown are forwarded to PushManager, while the tag and alias calls do nothing. init stores the
 * context and opens the "atom_jpush" Storage exactly once, so it must run before compareAndSet,
 * which writes through that storage, and before sendExtraRequest, which builds its NetDeal from
 * the stored context. The last known client id lives in a static field shared by every instance.
 */
package com.lantalio.atom.push;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lantalio.atom.push.net.NetDeal;
import com.lantalio.atom.push.net.PushServiceMap;
import com.lantalio.atom.push.param.PushRTokenParam;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.qutui.PushManager;
import com.lantalio.storage.Storage;
import com.lantalio.tools.log.QLog;

import java.util.Set;

public class GPushInternal implements IPush {

	private final static String TAG = GPushInternal.class.getSimpleName();

	private Context mContext;

	private boolean isPushInit;

	private static Storage storage;

	private final static String PREFERENCE_NAME = "atom_jpush";

	static final String QU_PUSH = "QuPush";

	private static String sClientId;

	private static String KEY_CLIENT_ID = "client.id" + ".jpush";

	@Override
	public String getPushName() {
		return QU_PUSH;
	}

	@Override
	public void setDebugMode(boolean isDebugMode) {
		PushManager.getInstance().setDebugMode(isDebugMode);
	}

	@Override
	public void setTags(Set<String> set) {

	}

	@Override
	public void setTags(String... tags) {

	}

	@Override
	public void init(Context context) {
		// Repeated init calls return here, so the first context and storage stay in place.
		if (isPushInit) {
			return;
		}
		mContext = context;
		storage = Storage.newStorage(mContext, PREFERENCE_NAME);
		isPushInit = true;
	}

	@Override
	public void setEnablePush(boolean enable) {
		if (enable) {
			PushManager.getInstance().startPush();
		}
		else {
			PushManager.getInstance().stopPush();
		}
	}

	@Override
	public void setAlias(String s) {

	}

	@Override
	public void sendExtraRequest(String clientId) {
		// The token sent is the global gid, not the clientId argument, and it also replaces the
		// cached sClientId.
		sClientId = GlobalEnv.getInstance().getGid();

		if (PushUtils.isEmpty(sClientId)) {
			return;
		}
		PushRTokenParam pushRTokenParam = new PushRTokenParam();
		pushRTokenParam.token = sClientId;
		NetDeal netDeal = new NetDeal(mContext);
		netDeal.setParams(PushServiceMap.PUSH_RTOKEN, JSON.toJSONString(pushRTokenParam, SerializerFeature.WriteTabAsSpecial));
		netDeal.startRequest();
		QLog.d(TAG, "send regId..." + pushRTokenParam.toString());
	}

	@Override
	public boolean compareAndSet(String clientId) {
		if (PushUtils.isEmpty(clientId)) {
			return false;
		}
		// Returns false when the id has not changed, so only a new non-empty id is cached and
		// persisted. For example, with "a" cached, "a" returns false, while "b" returns true and
		// stores "b" under client.id.jpush.
		if (!PushUtils.isEmpty(sClientId) && sClientId.equals(clientId)) {
			return false;
		}
		sClientId = clientId;
		storage.putString(KEY_CLIENT_ID, sClientId);
		return true;
	}

	@Override
	public void stopService() {
		// Without a prior init there is nothing to stop.
		if (isPushInit) {
			PushManager.getInstance().stopPush();
		}
	}
}
