package ctrip.android.reactnative;

/**
 * A CRN page activity with a transparent window, for pages drawn over the previous one (its theme
 * is set in the manifest).
 */
public class CRNTransparentActivity extends CRNBaseActivity {
}
