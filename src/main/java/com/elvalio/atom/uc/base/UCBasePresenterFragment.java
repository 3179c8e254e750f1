/*
 * Fragment counterpart of the presenter activity base. It keeps the same holder key, the same
 * fresh-start versus re-creation logic and the same attach, set holder, init order, but runs them
 * from onActivityCreated instead of onCreate. An existing mPresenter that is a BasePresenter is
 * reused before createPresenter is asked for one, and a null presenter is skipped without logging.
 * onMsgSearchComplete and onDestroy go on to the presenter, and blocking errors show a retry
 * dialog only while the host activity is alive.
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
import com.lantalio.patch.task.PatchTaskCallback;

/**
 * @param <V>           View
 * @param <P>           Presenter
 * @param <D>           DataHolder
 */
public abstract class UCBasePresenterFragment<V extends UCBasePresenterFragment, P extends BasePresenter<V, D>, D extends BaseDao>
		extends UCBaseFragment {

	public P presenter;

	public D dataHolder;

	protected abstract P createPresenter();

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
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cast to P is unchecked; only the BasePresenter check guards it.
		presenter = mPresenter instanceof BasePresenter ? (P) mPresenter : createPresenter();

		if (savedInstanceState == null) {
			// Fragment创建
			dataHolder = createDataHolder((BaseDao) myBundle
					.getSerializable("key_bundle_data_holder"));
		} else {
			// Fragment重建，恢复数据
			dataHolder = (D) myBundle
					.getSerializable("key_bundle_data_holder");
		}

		// Written back so the stored holder matches the one in use, including null.
		myBundle.putSerializable("key_bundle_data_holder",
				dataHolder);

		if (presenter != null) {

			presenter.attachView((V) this);
			presenter.setDataHolder(dataHolder);
			presenter.init();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (dataHolder != null) { // 内存重启时，保存dataHolder
			// Stored in myBundle, where onActivityCreated looks on re-creation, rather than in
			// outState.
			myBundle.putSerializable("key_bundle_data_holder",
					dataHolder);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * 获取presenter.
	 * 
	 * @return P presenter
	 */
	protected final P getPresenter() {
		return presenter;
	}

	/**
	 * 获取dataHolder.
	 * 
	 * @return D dataHolder
	 */
	public final D getDataHolder() {
		return dataHolder;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 根据参数构建Bundle.
	 * 
	 * @return 构建的Bundle.
	 */
	public final Bundle createArguments() {

		Bundle args = new Bundle();

		// Unlike the activity version, no animation type is added.
		args.putSerializable("key_bundle_data_holder", dataHolder);
		return args;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onMsgSearchComplete(final NetworkParam param) {

		super.onMsgSearchComplete(param);

		if (presenter != null) {
			presenter.onMsgSearchComplete(param);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		if (presenter != null) {

			presenter.onDestroy();
		}

	}

	@Override
	public void onNetError(final NetworkParam param) {

		// A dialog needs a host activity that is present and not finishing, so otherwise the error
		// is dropped; a null param or a non-blocking request is dropped too. errCode -2 selects
		// the network message, anything else the service message.
		if (getActivity() != null && !getActivity().isFinishing() && param != null && param.block) {
			new AlertDialog.Builder(getActivity()).setTitle(R.string.atom_uc_notice)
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

			// The progress indicator is closed as soon as the dialog is shown, not after the user
			// chooses.
			onCloseProgress(param);
		}
	}

	/**
	 * Exposes the inherited taskCallback that Retry passes to NetDispatcher.
	 */
	public final PatchTaskCallback getTaskCallback() {
		return taskCallback;
	}
}
