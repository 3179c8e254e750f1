package ctrip.android.pay.business.risk.verify.pwd.delegate;

import ctrip.android.pay.foundation.listener.LoadingProgressListener;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * What a password-input view offers to the password verify flow: keyboard, texts, errors,
 * loading and back handling.
 */
public interface IPayPasswordViewDelegate {

    void clearPassword();

    LoadingProgressListener getLoadingListener();

    void hideKeyboard();

    void showKeyboard();

    void setBottomText(CharSequence text);

    void setDescription(String description);

    void setDescriptionShow(boolean isShow);

    void setLoadingText(String text);

    void setOnBackClickListener(CtripDialogHandleEvent listener);

    void showErrorMessage(String errorMessage, boolean toast);
}
