/*
 * Base network listener that ties a request's lifecycle to blocking UI. Only when a request's
 * param is marked block does start show a progress dialog, end close it, and an error show a
 * retry-or-cancel alert before closing the progress. The progress dialog is a fragment tagged with
 * the param's string form, so start and close for the same param reach the same dialog. Subclasses
 * override the empty result callbacks.
 */
package com.elvalio.atom.uc.model.net;

import android.content.Context;
import android.content.DialogInterface;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.elvalio.atom.uc.R;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.libtask.ChiefGuard;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.tools.log.QLog;

/**
  * 网络基类
 */
public class NetworkObject implements NetworkListener {

	/**
	 * One callback per instance; a retry reuses it, and cancelling the progress dialog cancels
	 * tasks by it.
	 */
	protected PatchTaskCallback mTaskCallback = new PatchTaskCallback(this);

	protected Context mContext;

	/**
	 * 加载框用到
	 */
	private FragmentManager mFragmentManager;

	public NetworkObject(Context context) {
		mContext = context;
		// Requires the context to implement IBaseActFrag; any other context fails this cast.
		mFragmentManager = ((IBaseActFrag) mContext).getV4FragmentManager();
	}

	public NetworkObject(Context context, Object frame) {
		mContext = context;
		// If frame is neither type, mFragmentManager stays null and this class never shows or
		// closes a progress dialog.
		if (frame instanceof IBaseActFrag) {
			mFragmentManager = ((IBaseActFrag) frame).getV4FragmentManager();
		} else if (frame instanceof Fragment) {
			mFragmentManager = ((Fragment) frame).getFragmentManager();
		}
	}

	@Override
	public void onNetStart(final NetworkParam param) {
		if (param.block) {
			onShowProgress(param);
		}
	}

	@Override
	public void onNetEnd(NetworkParam param) {
		if (param.block) {
			onCloseProgress(param);
		}
	}

	@Override
	public void onNetError(final NetworkParam param) {
		// Error code -2 picks the network-error message; any other code picks the service-error
		// one.
		if (param.block) {
			// -2: 网络不可用
			new AlertDialog.Builder(mContext).setTitle(R.string.atom_uc_notice)
					.setMessage(param.errCode == -2 ? R.string.atom_uc_net_network_error : R.string.atom_uc_net_service_error)
					.setPositiveButton(R.string.atom_uc_retry, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Retry resubmits the same param with the same callback.
							Request.startRequest(mTaskCallback, param);
						}
					}).setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			onCloseProgress(param);
		}
	}

	/**
	 * 显示进度条
	 */
	public void onShowProgress(final NetworkParam param) {
		if (mFragmentManager == null) {
			return;
		}
		// The tag is param.toString(), so a repeated start for the same param updates the existing
		// dialog instead of adding a second one.
		QProgressDialogFragment progressDialogFragment = (QProgressDialogFragment) mFragmentManager.findFragmentByTag(param.toString());
		if (progressDialogFragment == null) {
			progressDialogFragment = QProgressDialogFragment.newInstance(param.progressMessage, param.cancelAble, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog stops the task first, then calls onNetCancel so
					// subclasses can react.
					ChiefGuard.getInstance().cancelTaskByCallback(mTaskCallback);
					onNetCancel(param);
				}
			});
			progressDialogFragment.show(mFragmentManager, param.toString());
		} else {
			progressDialogFragment.setMessage(param.progressMessage);
			progressDialogFragment.setCancelable(param.cancelAble);
		}
	}

	/**
	 * 关闭进度条
	 */
	public void onCloseProgress(NetworkParam param) {
		if (mFragmentManager == null) {
			return;
		}
		QProgressDialogFragment progressDialogFragment = (QProgressDialogFragment) mFragmentManager.findFragmentByTag(param.toString());
		if (progressDialogFragment != null) {
			// Dismiss failures are logged rather than thrown, so closing the progress cannot break
			// the calling callback.
			try {
				progressDialogFragment.dismiss();
			} catch (Exception e) {
				QLog.e(e);
			}
		}
	}

	@Override
	public void onNetCancel(final NetworkParam param){}

	@Override
	public void onMsgSearchComplete(final NetworkParam param) {
		// do nothing
	}

	@Override
	public void onCacheHit(final NetworkParam param) {
		// do nothing
	}

}
