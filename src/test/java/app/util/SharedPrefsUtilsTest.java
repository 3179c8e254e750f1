/*
 * Checks that a string written to a named preferences file is read back, that an absent key yields
 * the caller's default, and that a null context also yields the default instead of throwing.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class SharedPrefsUtilsTest {

    @Test
    public void storedStringIsReadBackAndMissingKeyGivesDefault() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsUtils.putString(context, "prefs", "token", "abc");
        assertEquals("abc", SharedPrefsUtils.getString(context, "prefs", "token", "none"));
        assertEquals("none", SharedPrefsUtils.getString(context, "prefs", "other", "none"));
        assertEquals("none", SharedPrefsUtils.getString(null, "prefs", "token", "none"));
    }
}
