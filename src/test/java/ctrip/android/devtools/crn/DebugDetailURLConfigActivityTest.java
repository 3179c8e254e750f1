/*
 * Saves one row on the React Native URL config page, mapping module rn_home to a dev server, and
 * checks how CRN URLs read back from an Intent are rewritten. The helper opened sends a URL
 * through fillIntentWithCRNURL and getCRNURLFromIntent, the path a page open takes, and returns
 * what comes out. Building a second activity then shows the mapping was stored rather than held by
 * the first page. tearDown clears the static replace provider after each test.
 */
package ctrip.android.devtools.crn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ctrip.android.devtools.R;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.foundation.FoundationContextHolder;

/** The React Native URL config page: a saved module mapping makes the app load that module's bundle from the dev server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugDetailURLConfigActivityTest {

    /**
     * Asserts the instance union id survives the Intent round trip, then returns the URL as read
     * back, which is where a saved mapping becomes visible.
     */
    private static String opened(String url) {
        CRNURL crnurl = new CRNURL(url);
        Intent intent = new Intent();
        RNUtils.fillIntentWithCRNURL(intent, crnurl);
        CRNURL got = RNUtils.getCRNURLFromIntent(intent);
        assertEquals(crnurl.getInstanceUnionID(), got.getInstanceUnionID());
        return got.getUrl();
    }

    @After
    public void tearDown() {
        RNUtils.setUrlReplaceProvider(null); // static: keep it from later tests
    }

    @Test
    public void aSavedMappingRedirectsThatModulesBundleOnly() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        DebugDetailURLConfigActivity page = Robolectric.buildActivity(DebugDetailURLConfigActivity.class).setup().get();

        // Fills the first child row of the container, so the page must open with at least one
        // empty row.
        View row = ((android.view.ViewGroup) page.findViewById(R.id.mContainer)).getChildAt(0);
        ((EditText) row.findViewById(R.id.mModuleName)).setText("rn_home");
        ((EditText) row.findViewById(R.id.mHost)).setText("localhost");
        ((EditText) row.findViewById(R.id.mPort)).setText("8081");
        ((CompoundButton) row.findViewById(R.id.mSwitchUI)).setChecked(true);
        // Submitting stores the row; after the looper runs posted work the page must be finishing.
        page.findViewById(R.id.rn_dev_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());

        assertEquals("http://localhost:8081/index.android.bundle?&CRNModuleName=rn_home&CRNType=1",
                opened("/rn_home/_crn_config?CRNModuleName=rn_home&CRNType=1"));
        // Other modules and remote URLs are left as they are.
        assertEquals("/rn_flight/_crn_config?CRNModuleName=rn_flight", opened("/rn_flight/_crn_config?CRNModuleName=rn_flight"));
        assertEquals("https://m.example/rn_home/index", opened("https://m.example/rn_home/index"));

        // The page shows the saved mapping when opened again.
        DebugDetailURLConfigActivity again = Robolectric.buildActivity(DebugDetailURLConfigActivity.class).setup().get();
        // A fresh activity reads the saved row back into its first row, including the checked
        // switch.
        View saved = ((android.view.ViewGroup) again.findViewById(R.id.mContainer)).getChildAt(0);
        assertEquals("rn_home", ((EditText) saved.findViewById(R.id.mModuleName)).getText().toString());
        assertEquals("8081", ((EditText) saved.findViewById(R.id.mPort)).getText().toString());
        assertTrue(((CompoundButton) saved.findViewById(R.id.mSwitchUI)).isChecked());
    }
}
