/*
 * Calls the alert module the way JS would for a login-password prompt, types into both fields of
 * the dialog it shows, presses its one button and checks the single reply. The reply carries the
 * pressed button's index first and a map of the typed login and password second.
 */
package com.lantalio.react.modules.alert;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.lantalio.react.qrnlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** AlertIOS.prompt from JS: the alert shows the asked-for fields and answers what was typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlertIOSModuleTest {

    @Test
    public void loginPasswordPromptAnswersTheTypedLoginAndPassword() {
        // A resumed activity registered with the context gives the module a current activity to
        // show its dialog on.
        Activity rnPage = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(rnPage);
        // Each button is a map from its index as a string to its label, so "0" is what comes back
        // as index 0 below.
        WritableNativeMap ok = new WritableNativeMap();
        ok.putString("0", "OK");
        WritableNativeArray buttons = new WritableNativeArray();
        buttons.pushMap(ok);
        WritableNativeMap args = new WritableNativeMap();
        args.putString("title", "Sign in");
        args.putString("type", "login-password");
        args.putArray("buttons", buttons);
        List<Object[]> replies = new ArrayList<>();
        // replies::add keeps each callback invocation's arguments as one array.
        new AlertIOSModule(context).alertWithArgs(args, replies::add);

        // The dialog the module just showed, as recorded by Robolectric.
        Dialog alert = ShadowDialog.getLatestDialog();
        ((EditText) alert.findViewById(R.id.login)).setText("amy");
        ((EditText) alert.findViewById(R.id.password)).setText("s3cret");
        ArrayList<View> found = new ArrayList<>();
        // The button is located by its visible label rather than by an id.
        alert.getWindow().getDecorView().findViewsWithText(found, "OK", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();

        assertEquals(1, replies.size());
        // The first reply argument is the pressed button's index, 0 for the only button.
        assertEquals(0, replies.get(0)[0]);
        ReadableMap input = (ReadableMap) replies.get(0)[1];
        assertEquals("amy", input.getString("login"));
        assertEquals("s3cret", input.getString("password"));
    }
}
