/*
 * Drives the developer tools activity under Robolectric through two features. Clicking the
 * client-id row opens an alert whose message holds client_id, ubt_vid and auth entries, and its
 * positive button copies that exact message to the clipboard. The phone inspection checkbox flips
 * a flag on the shared DevClientManager singleton. The foundation holder is filled with the
 * Robolectric application before the activity is built and resumed with setup().
 */
package ctrip.android.devtools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import ctrip.android.devtools.R;
import ctrip.android.devtools.client.DevClientManager;
import ctrip.foundation.FoundationContextHolder;

/** The developer tools page: the client-id dialog and its Copy, and the phone inspection client switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevToolsActivityTest {

    @Test
    public void clientIdsAreShownAndCopiedAndThePhoneClientSwitchTakesEffect() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        DevToolsActivity page = Robolectric.buildActivity(DevToolsActivity.class).setup().get();

        page.findViewById(R.id.devtools_client_id).performClick();
        // getLatestDialog returns the most recently shown dialog, which here is the one the row
        // click opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String shown = String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage());
        assertTrue(shown, shown.startsWith("client_id:") && shown.contains("ubt_vid:") && shown.contains("auth:"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the button click posted, so the clipboard is read
        // after the copy has happened.
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, String.valueOf(clipboard.getText()));

        CheckBox phoneClient = page.findViewById(R.id.tripdevtools_phone_client_enable);
        // The checkbox starts unchecked, and each click flips the singleton's flag. The second
        // click returns the flag to off, so later tests see the default state.
        assertFalse(phoneClient.isChecked());
        phoneClient.performClick();
        assertTrue(DevClientManager.getInstance().isDevPhoneClientEnable());
        phoneClient.performClick();
        assertFalse(DevClientManager.getInstance().isDevPhoneClientEnable());
    }
}
