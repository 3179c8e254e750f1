package ctrip.android.flutter.containers;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * Adds nothing of its own; all behavior comes from CtripBaseActivity.
 */
public class TripFlutterActivity extends CtripBaseActivity {
    /** The address of the Flutter page shown; null until one is set. */
    protected TripFlutterURL tripFlutterURL;

    public TripFlutterURL getTripFlutterURL() {
        return tripFlutterURL;
    }
}
