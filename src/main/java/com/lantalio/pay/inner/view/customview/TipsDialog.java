package com.lantalio.pay.inner.view.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.viewassist.TipsDialogController;

/**
 * An alert-style dialog whose content and buttons are built by TipsDialogController. It is created
 * through Builder, since both constructors are protected.
 */
public class TipsDialog extends Dialog {
	private final TipsDialogController mController;

	protected TipsDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		// The controller is created in the constructor but only lays out its views in onCreate,
		// through installContent.
		mController = new TipsDialogController(context, this, getWindow());
	}

	protected TipsDialog(Context context) {
		super(context, R.style.pub_pay_Theme_Dialog_Router);
		mController = new TipsDialogController(context, this, getWindow());
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		mController.setTitle(title);
	}

	public void setAddView(View addView){
		mController.setAddView(addView);
	}

	public void setMessage(CharSequence message){
		mController.setMessage(message);
	}

	public void setButton(int whichButton, CharSequence text, Message msg) {
		mController.setButton(whichButton, text, null, msg);
	}

	public void setButton(int whichButton, final CharSequence text, final OnClickListener onClick) {
		mController.setButton(whichButton, text, onClick, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mController.installContent();
	}

	/**
	 * Builder class for creating TipsDialog instances.
	 */
	public static class Builder {
		private final TipsDialogController.TipsDialogParams mDialogParams;

		/**
		 * Constructor using a context for this builder and the {@link TipsDialog} it creates.
		 */
		public Builder(Context context) {
			mDialogParams = new TipsDialogController.TipsDialogParams(context);
		}

		/**
		 * Set the title using the given resource id.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setTitle(int titleId) {
			mDialogParams.title = mDialogParams.context.getText(titleId);
			return this;
		}

		public Builder setTitle(CharSequence title) {
			mDialogParams.title = title;
			return this;
		}

		/**
		 * Set the message to display using the given resource id.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setMessage(int messageId) {
			mDialogParams.message = mDialogParams.context.getText(messageId);
			return this;
		}

		/**
		 * Each call adds one more child to a single shared LinearLayout, which is created on the
		 * first call. Calling it twice stacks two views rather than replacing the first.
		 */
		public Builder setAddView(View addView){
			if(mDialogParams.addView == null){
				mDialogParams.addView = new LinearLayout(mDialogParams.context);
			}
			mDialogParams.addView.addView(addView);
			return this;
		}

		/**
		 * Set the message to display.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setMessage(CharSequence message) {
			mDialogParams.message = message;
			return this;
		}

		/**
		 * Set the resource id of the {@link CharSequence} to be used as the button text for the
		 * positive button of the dialog.
		 *
		 * @param textId
		 *            The resource id of the text to display in the positive button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setPositiveButton(int textId, final OnClickListener listener) {
			return setPositiveButton(mDialogParams.context.getText(textId), listener);
		}

		/**
		 * Set the {@link CharSequence} to be used as the button text for the positive button of the dialog.
		 *
		 * @param text
		 *            The {@link CharSequence} to display in the positive button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
			mDialogParams.positiveButtonText = text;
			mDialogParams.positiveOnClickListener = listener;
			return this;
		}

		/**
		 * Set the resource id of the {@link CharSequence} to be used as the button text for the
		 * negative button of the dialog.
		 *
		 * @param textId
		 *            The resource id of the text to display in the negative button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setNegativeButton(int textId, final OnClickListener listener) {
			return setNegativeButton(mDialogParams.context.getText(textId), listener);
		}

		/**
		 * Set the {@link CharSequence} to be used as the button text for the negative button of the dialog.
		 *
		 * @param text
		 *            The {@link CharSequence} to display in the negative button
		 * @param listener
		 *            The {@link DialogInterface.OnClickListener} to use.
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
			mDialogParams.negativeButtonText = text;
			mDialogParams.negativeOnClickListener = listener;
			return this;
		}

		/**
		 * Sets whether the dialog is cancelable or not.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setCancelable(boolean cancelable) {
			mDialogParams.cancelable = cancelable;
			return this;
		}

		/**
		 * Sets the callback that will be called if the dialog is canceled.
		 *
		 * <p>Even in a cancelable dialog, the dialog may be dismissed for reasons other than
		 * being canceled or one of the supplied choices being selected.
		 * If you are interested in listening for all cases where the dialog is dismissed
		 * and not just when it is canceled, see
		 * {@link #setOnDismissListener(android.content.DialogInterface.OnDismissListener) setOnDismissListener}.</p>
		 * @see #setCancelable(boolean)
		 * @see #setOnDismissListener(android.content.DialogInterface.OnDismissListener)
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setOnCancelListener(OnCancelListener onCancelListener) {
			mDialogParams.onCancelListener = onCancelListener;
			return this;
		}

		/**
		 * Set a listener to be invoked when the dialog is dismissed.
		 *
		 * @return This Builder object to allow for chaining of calls to set methods
		 */
		public Builder setOnDismissListener(OnDismissListener onDismissListener) {
			mDialogParams.onDismissListener = onDismissListener;
			return this;
		}


		/**
		 * Creates a {@link TipsDialog} with the arguments supplied to this builder.
		 * <p>
		 * Calling this method does not display the dialog. If no additional processing is needed,
		 * {@link #show()} may be called instead to both create and display the dialog.
		 */
		public TipsDialog create() {
			final TipsDialog dialog = new TipsDialog(mDialogParams.context);
			// Params are applied to the controller before show(), so they are in place when
			// onCreate calls installContent.
			mDialogParams.apply(dialog.mController);
			dialog.setCancelable(mDialogParams.cancelable);
			if (mDialogParams.cancelable) {
				dialog.setCanceledOnTouchOutside(true);
			}
			dialog.setOnCancelListener(mDialogParams.onCancelListener);
			dialog.setOnDismissListener(mDialogParams.onDismissListener);
			return dialog;
		}

		/**
		 * Creates a {@link TipsDialog} with the arguments supplied to this builder and
		 * {@link Dialog#show()}'s the dialog.
		 */
		public TipsDialog show() {
			TipsDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
