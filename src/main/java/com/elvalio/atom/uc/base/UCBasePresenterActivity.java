/*
 * Base activity that pairs each page with a presenter and a serializable data holder kept in
 * myBundle under one key. onCreate first builds the presenter, then resolves the holder. A fresh
 * start passes the stored holder through createDataHolder, whose default chain through createDao
 * keeps it unchanged, while a re-creation reuses the stored holder as is. The holder is written
 * back, then the presenter is attached, given the holder and initialised in that order; a null
 * presenter is only logged. onMsgSearchComplete and onDestroy are forwarded to the presenter, and
 * blocking network errors raise a retry dialog.
 */
package com.elvalio.atom.uc.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.model.net.NetDispatcher;
import com.elvalio.atom.uc.model.net.dataholder.BaseDao;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.tools.log.QLog;

public abstract class UCBasePresenterActivity<V extends UCBaseActivity, P extends ActivityPresenter<V, D>, D extends BaseDao>
		extends UCBaseActivity {

	public P presenter;

	public D dataHolder;

	protected abstract P createPresenter2();

	/**
	 * Called only on a fresh start; the cast to D is unchecked.
	 */
	protected D createDataHolder(final BaseDao saveInstanceState) {
		return (D) createDao(saveInstanceState);
	}

	/**
	 * The name some pages give the data-holder factory; used when createDataHolder is not
	 * overridden. By default the holder passed by the caller is kept.
	 */
	protected BaseDao createDao(final BaseDao dao) {
		return dao;
	}

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		presenter = createPresenter2();

		if (saveInstanceState == null) {

			// Activity创建
			dataHolder = createDataHolder((BaseDao) myBundle.getSerializable("key_bundle_data_holder"));

		} else {

			// Activity重建，恢复数据
			dataHolder = (D) myBundle.getSerializable("key_bundle_data_holder");
		}

		// Writing back keeps the stored value equal to the one the page uses, even when
		// createDataHolder returned a different object or null.
		myBundle.putSerializable("key_bundle_data_holder", dataHolder);

		if (presenter != null) {

			// attachView and setDataHolder come before init, so init can rely on both.
			presenter.attachView((V) this);
			presenter.setDataHolder(dataHolder);
			presenter.init();
		} else {

			QLog.e("确定 createPresenter() 方法 返回null ????");
		}
	}

	public final P getPresenter() {

		return presenter;
	}

	public final D getDataHolder() {

		return dataHolder;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// 内存重启时，保存dataHolder
		if (dataHolder != null) {

			// The holder goes into myBundle under the key onCreate reads on re-creation, not into
			// outState.
			myBundle.putSerializable("key_bundle_data_holder", dataHolder);
		}

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 根据参数构建Bundle.
	 * 
	 * @return 构建的Bundle.
	 */
	public final Bundle createArguments() {

		final Bundle args = new Bundle();
		// Uses the same key onCreate reads the holder from.
		args.putSerializable("key_bundle_data_holder", dataHolder);
		args.putSerializable("curActivityAnimationType", getCurActivityAnimationType());
		return args;
	}

	@Override
	public void onNetError(final NetworkParam param) {

		// Non-blocking requests get no dialog here. errCode -2 picks the network-error message and
		// any other code the service-error message. Retry resends the same param through
		// NetDispatcher with this page's task callback, and onCloseProgress runs right after show
		// without waiting for a choice.
		if (param.block) {

			new AlertDialog.Builder(getContext()).setTitle(R.string.atom_uc_notice)
					.setMessage(param.errCode == -2 ? R.string.atom_uc_net_network_error : R.string.atom_uc_net_service_error)
					.setPositiveButton(R.string.atom_uc_retry, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();

							NetDispatcher.retryRequest(getTaskCallback(), param);
						}
					})

					.setNegativeButton(R.string.atom_uc_cancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					}).show();

			onCloseProgress(param);
		}
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {

		super.onMsgSearchComplete(param);

		if (null != presenter) {

			presenter.onMsgSearchComplete(param);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (null != presenter) {

			presenter.onDestroy();
		}
	}
}
