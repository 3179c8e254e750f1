package ctrip.android.pay.business.dialog.ipresenter;

import android.os.Bundle;
import android.widget.RelativeLayout;

/**
 * Draws the body of a PayCustomDialogFragment / PayCustomHalfFragment: the fragment creates the
 * presenter by class name, hands it the arguments, then lets it fill the root view.
 */
public interface ICustomDialogPresenter {

    void setBundleData(Bundle data);

    void buildView(RelativeLayout rootView);

    void startPresent();
}
