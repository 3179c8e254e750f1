/*
 * Downloads an image from a URL and hands the decoded Bitmap to a listener. fetchBitmap queues a
 * cancelable request whose callback routes back into this object; completion decodes the response
 * body, while an error or a cancel reports null.
 */
package com.elvalio.atom.uc.logic;

import android.graphics.Bitmap;

import com.elvalio.atom.uc.model.net.UCNetCrossConductor;
import com.elvalio.atom.uc.utils.BitmapUtils;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.libtask.Ticket;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;

/*
  * 获取图片逻辑
 */
public final class GetBitmapLogic implements NetworkListener {

	private String url;

	/**
	 * May be null; each reporting callback checks it before calling.
	 */
	private OnGetBitmapListener listener;

	public GetBitmapLogic(String url, OnGetBitmapListener listener) {
		this.url = url;
		this.listener = listener;
	}

	/**
	 * 发起请求
	 */
	public final void fetchBitmap() {
		// Wrapping this object in the callback is what routes the request's outcome to the
		// listener methods below.
		UCNetCrossConductor conductor = new UCNetCrossConductor.Builder().setUrl(url).create(new PatchTaskCallback(this));
		ChiefGuard.getInstance().addTask(QApplication.getContext(), conductor, Ticket.RequestFeature.CANCELABLE);
	}


	/**
	 * 网络错误
	 */
	@Override
	public final void onNetError(NetworkParam param) {
		if (listener != null) {
			listener.response(null);
		}
	}

	/**
	 * 请求完成，解析图片
	 */
	@Override
	public final void onMsgSearchComplete(NetworkParam param) {
		UCNetCrossConductor conductor = (UCNetCrossConductor) param.conductor;
		Bitmap bitmap = null;
		// With no network param or no body, bitmap stays null, so the listener sees null just as
		// it does on an error.
		if (conductor.networkParam != null && conductor.networkParam.originBody != null) {
			bitmap = BitmapUtils.toBitmap(conductor.networkParam.originBody);
		}
		if (listener != null) {
			listener.response(bitmap);
		}
	}

	/**
	 * 请求取消
	 */
	@Override
	public final void onNetCancel(NetworkParam param) {
		if (listener != null) {
			listener.response(null);
		}
	}

	@Override
	public final void onCacheHit(NetworkParam param) {

	}

	@Override
	public final void onNetEnd(NetworkParam param) {

	}

	@Override
	public final void onNetStart(NetworkParam param) {

	}

	/**
	 * 获取bitmap回调接口
	 */
	public interface OnGetBitmapListener {
		public void response(Bitmap bitmap);
	}
}
