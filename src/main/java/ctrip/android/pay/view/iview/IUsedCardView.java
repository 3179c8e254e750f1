package ctrip.android.pay.view.iview;

import androidx.fragment.app.FragmentActivity;

/**
 * The view a used-card second route request runs on; it only has to give its activity.
 */
public interface IUsedCardView {

    FragmentActivity getFragmentActivity();
}
