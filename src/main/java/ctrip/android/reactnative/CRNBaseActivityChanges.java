package ctrip.android.reactnative;

/**
 * A CRN page activity declared to handle configuration changes itself (in the manifest), so the
 * page is not recreated on rotation or resize.
 */
public class CRNBaseActivityChanges extends CRNBaseActivity {
}
