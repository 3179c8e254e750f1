package ctrip.android.flutter.containers;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * Adds nothing of its own; all behavior comes from CtripBaseActivity.
 */
public class TripFlutterActivity extends CtripBaseActivity {
}
