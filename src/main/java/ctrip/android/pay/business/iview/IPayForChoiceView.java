package ctrip.android.pay.business.iview;

import android.view.View;
import android.widget.TextView;

import ctrip.android.pay.business.fragment.PayForChoiceFragment;

/**
 * The choice page (e.g. "open fingerprint pay?") as driven by its presenter: texts, picture,
 * the two buttons and the result callback.
 */
public interface IPayForChoiceView {

    void setDescription(String description);

    void setSubDescription(CharSequence description, int visibility);

    void setPositiveButton(String text, View.OnClickListener listener);

    void setNegativeButton(String text, View.OnClickListener listener);

    void setOperationCallback(PayForChoiceFragment.OperationCallback operationCallback);

    PayForChoiceFragment.OperationCallback getOperationCallback();

    void setDsecriptionImg(int type);

    TextView getPositiveButton();
}
