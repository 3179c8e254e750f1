/*
 * Share-event logging helpers: each method builds a small fastjson object from its arguments and
 * sends it under a fixed event name through the app's log trigger. The building and sending run on
 * the shared ThreadPoolUtils pool, so callers return at once and the order of log delivery is not
 * guaranteed.
 */
package com.lantalio.atom.share;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.qav.trigger.QTrigger;

public class ShareLogUtils {
	
	/**
	 * 分享页获取图片失败log
	 */
	public static void fetchImgFailLog(final String stackTrace, final String hybridId, final String imageUrl, final String exception) {
		// Work is queued rather than run inline, so a caller on the UI thread never waits on log
		// I/O.
		ThreadPoolUtils.execute(new Runnable(){
			public void run() {
				JSONObject result = new JSONObject();
				result.put("stackTrace", stackTrace);
				result.put("imageUrl", imageUrl);
				// The key here is spelled "hybridID", while shareCallbackLog writes "hybridId".
				// Log consumers must match each event's exact key.
				result.put("hybridID", hybridId);
				result.put("exception", exception);
				QTrigger.newLogTrigger(QApplication.getContext()).log("SHARE_FETCH_IMG_FAILURE", result.toJSONString());
			}
		});
	}
	
	/**
	 * 分享页压缩图片失败log
	 */
	public static void compressImgFailLog(final String stackTrace, final String hybridId, final String imageUrl, final String exception) {
		ThreadPoolUtils.execute(new Runnable(){
			public void run() {
				JSONObject result = new JSONObject();
				result.put("stackTrace", stackTrace);
				result.put("imageUrl", imageUrl);
				result.put("hybridID", hybridId);
				result.put("exception", exception);
				QTrigger.newLogTrigger(QApplication.getContext()).log("SHARE_COMPRESS_IMG_FAILURE", result.toJSONString());
			}
		});
	}
	
	/**
	 * 分享回调返回结果log
	 * @param hybridId
	 * @param exception
	 * @param status
	 * @param channel
	 */
	public static void shareCallbackLog(final String hybridId, final String exception, final int status, final String channel) {
		ThreadPoolUtils.execute(new Runnable(){
			public void run() {
				JSONObject result = new JSONObject();
				result.put("hybridId", hybridId);
				result.put("exception", exception);
				// Only the three ShareConstent status codes map to a text. Any other value, for
				// example 5, leaves the "status" key out of the record entirely.
				switch (status) {
				case ShareConstent.SHARE_CALLBACK_STATUS_SUC:
					result.put("status", "分享成功");
					break;
				case ShareConstent.SHARE_CALLBACK_STATUS_FAIL:
					result.put("status", "分享失败");
					break;
				case ShareConstent.SHARE_CALLBACK_STATUS_CANCEL:
					result.put("status", "取消分享");
					break;
				default:
					break;
				}
				result.put("channel", channel);
				QTrigger.newLogTrigger(QApplication.getContext()).log("SHARE_CALLBACK_STATUS_LOG", result.toJSONString());
			}
		});
	}

}
