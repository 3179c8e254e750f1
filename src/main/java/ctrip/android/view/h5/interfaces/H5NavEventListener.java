package ctrip.android.view.h5.interfaces;

/**
 * APIExecuteInvoker提供对分发器的调用
 *
 */
public interface H5NavEventListener {

	/* nav title manager */
	void setLeftBtnToClose();

	/**
	 * Takes the url to reload.
	 */
	void refresh(final String url);
}
