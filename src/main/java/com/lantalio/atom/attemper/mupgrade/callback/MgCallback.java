/*
 * Handles the server reply to an MgTask request. onMsgResult decodes the UTF-8 bytes into MgResult
 * and treats a non-zero bstatus code as an error that sets the task's status to 3. It then stores
 * a typeSec flag for the order package, hands the module list to MUTask and sends that list on as
 * a scheme message. How storage is built depends on the patch component version read from
 * AtomInfoWrap's JSON array: versions of 2 or less, or an unknown version, use the plain factory,
 * and newer ones use a reflective three-argument constructor.
 */
package com.lantalio.atom.attemper.mupgrade.callback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.attemper.AttemperApp;
import com.lantalio.atom.attemper.mupgrade.MUTask;
import com.lantalio.atom.attemper.mupgrade.MgTask;
import com.lantalio.atom.attemper.mupgrade.model.MInfo;
import com.lantalio.atom.attemper.mupgrade.model.MgResult;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.json.JsonUtils;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.storage.Storage;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.AtomInfoWrap;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;

public class MgCallback implements TaskCallback{

	/**
	 * Task supplied by the constructor; only its status is touched, and only on error.
	 */
	private MgTask task;
	public MgCallback(MgTask task){
		this.task=task;
	}
	@Override
	public void onMsgStart(AbsConductor conductor, boolean isCacheHit) {
		
	}

	@Override
	public void onMsgEnd(AbsConductor conductor, boolean isCacheHit) {
		
	}

	@Override
	public void onMsgError(AbsConductor conductor, boolean isCacheHit) {
		task.setStatus((byte)3);
		QLog.d("MgCallback", "request minfo failure!");
	}

	@Override
	public void onMsgRequest(AbsConductor conductor, boolean isCacheHit) {
		
	}

	@Override
	public void onMsgCacheHit(AbsConductor conductor, boolean isCacheHit) {
		
	}

	@Override
	public void onMsgResult(AbsConductor conductor, boolean isCacheHit) {
		byte[] data = (byte[]) conductor.getResult();
		// A null payload ends handling silently, without marking the task as failed.
		if (data == null) {
			return;
		}
		MgResult result = null;
		// Default typeSec is 2; it is still stored when no entry for the order package is found.
		byte typeSec = 2;
		try {
			result = JsonUtils.parseObject(new String(data, "utf-8"),
					MgResult.class);

			if (!GlobalEnv.getInstance().isRelease()) {
				QLog.d("MgCallback", JSON.toJSONString(result, true));
			}
			// A missing bstatus counts as success; only a present non-zero code is routed to
			// onMsgError.
			if (result != null && result.bstatus != null
					&& result.bstatus.code != 0) {
				onMsgError(conductor, isCacheHit);
				return;
			}

            // Any Throwable here, such as a null result.data or the exception from getStorage, is
            // logged and does not stop the dispatch below.
            try {

				if (result != null && !ArrayUtils.isEmpty(result.data.mlist)) {
					// The first entry with a matching packageName wins: if it carries typeSec 1,
					// then 1 is written instead of the default 2.
					for (MInfo info : result.data.mlist) {
						if (info.packageName.equals("com.lantalio.atom.order")) {
							typeSec = info.typeSec;
							break;
						}
					}
				}
				//设置个使用人群的标志位
				getStorage(AttemperApp.getContext(),"com.lantalio.atom.order" , "visitor").putSerializable("typeSec" , typeSec);
			} catch (Throwable throwable) {
				QLog.e(throwable);
			}
			// Checked again because the block above tolerated a null result or data.
			if (result == null || result.data == null) {
				return;
			}
			Bundle bundle = new Bundle();
			// The bundle carries the message action and the module list serialized back to JSON
			// under the key command.
			bundle.putString("_RESULT_BROADCAST_MESSAGE_ACTION_", "com.lantalio.spider.MESSAGE_INSTRUCTION_MINFO_SERVER");
			bundle.putString("command", JsonUtils.toJsonString(result.data.mlist));
            MUTask.onMinfo(AttemperApp.getContext() , result.data.mlist);
			SchemeDispatcher.sendScheme(AttemperApp.getContext(),"http://scrimmage.example/uv", bundle, false,
					Intent.FLAG_ACTIVITY_NEW_TASK);
		} catch (UnsupportedEncodingException e) {
			QLog.e(e);
		}

	}

	@Override
	public void onMsgProgress(AbsConductor conductor, boolean isCacheHit) {
		
	}

	@Override
	public void onMsgCancel(AbsConductor conductor, boolean isCacheHit) {
		
	}


	/**
	 * 兼容之前和之后的storage构造new storage(context)
	 */
	private static Storage getStorage(Context context,String packageName,String folder) {
		// A patch version of 2 or less, including -1 when none is known, uses Storage.newStorage,
		// which ignores packageName and folder. Version 3, for example, takes the reflective path.
		if (getPatchVersionCode() <= 2) {
			return Storage.newStorage(context);
		} else {
			Storage storage = createStorage(context,packageName ,folder);
			if (storage != null) {
				return storage;
			} else {
				// A null from createStorage becomes an exception here rather than a null return;
				// onMsgResult catches it and only logs it.
				throw new IllegalArgumentException(
						"what the fuck ! eggs modify Storage! ");
			}
		}

	}

	private static Storage createStorage(Context context,String packageName,String folder) {
		Storage storage = null;
		try {
			// The three-argument constructor is reached by reflection and made accessible; any
			// failure, such as a missing constructor, is logged and yields null.
			Constructor<Storage> privateConstructor = Storage.class
					.getDeclaredConstructor(Context.class,
							String.class, String.class);
			privateConstructor.setAccessible(true);
			storage = privateConstructor.newInstance(context,
					packageName
					, folder);
		} catch (Throwable throwable) {
			QLog.e(throwable);
		}
		return storage;
	}

	/**
	 * 获取patch组件版本号
	 */
	public static int getPatchVersionCode() {
		return getAtomVersionCode("com.lantalio.patch");
	}

	/**
	 * 根据packagename获取组件版本号
	 */
	public static int getAtomVersionCode(String packageName) {
		// Returns -1 when the array is null or empty or when no entry matches. The version field
		// is parsed from a string, so a non-numeric value throws NumberFormatException.
		JSONArray atomInfo4JsonArray = AtomInfoWrap.getAtomInfo4JsonArray();
		if (atomInfo4JsonArray == null || atomInfo4JsonArray.isEmpty()) {
			return -1;
		}
		for (int i = 0; i < atomInfo4JsonArray.size(); i++) {
			final JSONObject categoryJsonEx = atomInfo4JsonArray
					.getJSONObject(i);
			if (packageName.equals(categoryJsonEx.getString("packageName"))) {
				return Integer.parseInt(categoryJsonEx.getString("version"));
			}
		}
		return -1;
	}

	public static class AtomInfo implements Serializable {
		public String packageName;
		public int version;
	}


}
