/*
 * Exercises the `H5Setting` debug activity under Robolectric by clicking its views, found by id
 * name, and checking what each click stores. One test toggles the local-package checkbox and
 * checks that the choice lands in both `PackageUtil`'s static flag and `CTKVStorage`, then that a
 * freshly built page restores it. It also checks the message shown when a test path's package is
 * absent. The other test flips the environment button between the stored values 0 and 2 and checks
 * the label for each. Both tests set `FoundationContextHolder`'s context and application before
 * building the page.
 */
package ctrip.android.view.h5v2.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.storage.CTKVStorage;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5SettingTest {

    /** The switch turned on below is read JVM-wide (PackageUtil's package paths): off again for later tests. */
    @After
    public void turnLocalPackagesOff() {
        PackageUtil.kIs_Debug_Local = false;
    }

    /** A view of the page by its id name (the page's R, ctrip.android.view.h5.R). */
    private static <T extends View> T view(H5Setting page, String id) {
        // Looks the id up by name in the page's package at run time, so the tests need no
        // compile-time reference to the page's `R` class.
        return page.findViewById(page.getResources().getIdentifier(id, "id", page.getPackageName()));
    }

    @Test
    public void debugPageSwitchesLocalPackagesAndReopensTestPaths() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is built so that code reaching the app through
        // `FoundationContextHolder` during setup finds it.
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        H5Setting page = Robolectric.buildActivity(H5Setting.class).setup().get();
        CheckBox local = view(page, "open_local");
        assertFalse(local.isChecked());

        // The switch is kept where the web pages read it when they open (H5BaseFragment).
        local.performClick();
        assertTrue(PackageUtil.kIs_Debug_Local);
        assertTrue(CTKVStorage.getInstance().getBoolean("H5SettingConfig", "H5DebugLocal", false));
        // The static flag is cleared by hand so that its being true again after the rebuild can
        // only come from the stored value.
        PackageUtil.kIs_Debug_Local = false;
        // A new page reads the stored switch at setup, ticks the checkbox and sets the static flag
        // again.
        page = Robolectric.buildActivity(H5Setting.class).setup().get();
        assertTrue(((CheckBox) view(page, "open_local")).isChecked());
        assertTrue(PackageUtil.kIs_Debug_Local);

        // A local test path opens only from its package on the sd card; without it the page says so.
        H5Setting.nativeToH5 = new String[]{"/car/index.html"};
        view(page, "test_native_to_h5").performClick();
        ListView list = view(page, "list_h5_native");
        // `populateItems` makes the `ListView` create its rows, so `performItemClick(0)` has a row
        // to click.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        // Idles the main looper so that any work the click posted, the toast included, has run
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing for `/car/index.html` has been placed on storage, so the click ends in this
        // custom toast, matched by its text in the view with id `toast_message`.
        assertTrue(ShadowToast.showedCustomToast("添加测试路径有误,请拷贝car.zip测试包到SD卡根目录中！",
                page.getResources().getIdentifier("toast_message", "id", page.getPackageName())));
    }

    @Test
    public void environmentButtonSwitchesToUatAndBackToFat() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // Stores 0 before the page opens so the page starts on the first environment whatever
        // earlier state was kept. The -1001 defaults below only show up if the key is missing.
        CTKVStorage.getInstance().setInt("H5SettingConfig", "kFATKey", 0);
        H5Setting page = Robolectric.buildActivity(H5Setting.class).setup().get();
        Button env = view(page, "env_btn");
        assertEquals("当前FAT，点击切换UAT", env.getText().toString());

        // One click stores 2 and relabels the button, and a second click stores 0 again, so the
        // button toggles between exactly these two values.
        env.performClick();
        assertEquals(2, CTKVStorage.getInstance().getInt("H5SettingConfig", "kFATKey", -1001));
        assertEquals("当前UAT，点击切换FAT", env.getText().toString());
        env.performClick();
        assertEquals(0, CTKVStorage.getInstance().getInt("H5SettingConfig", "kFATKey", -1001));
        assertEquals("当前FAT，点击切换UAT", env.getText().toString());
    }
}
