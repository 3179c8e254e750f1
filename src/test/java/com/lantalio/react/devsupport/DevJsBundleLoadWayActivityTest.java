package com.lantalio.react.devsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lantalio.react.env.EnvType;
import com.lantalio.react.env.IEnv;
import com.lantalio.react.env.QGlobalEnv;
import com.lantalio.react.qrnlib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;

/** The second RN stack's dev page: a developer adds a hybridId, which is listed and kept for later. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevJsBundleLoadWayActivityTest {

    private Application savedApp;
    private IEnv savedEnv;

    @Before
    public void saveEnv() {
        savedApp = ReflectionHelpers.getField(QGlobalEnv.getInstance(), "mApplication");
        savedEnv = ReflectionHelpers.getField(QGlobalEnv.getInstance(), "mEnvInterface");
    }

    @After
    public void restoreEnv() {
        // The preference holder is a singleton, so the stored list would outlive the test.
        ReactSharedPreferenceUtil.removePreferences(ReactSharedPreferenceUtil.KEY_JS_BUNDLE_LOAD_WAY_DATA);
        QGlobalEnv.getInstance().init(savedApp, savedEnv);
    }

    private static DevJsBundleLoadWayActivity open() {
        return Robolectric.buildActivity(DevJsBundleLoadWayActivity.class).setup().get();
    }

    private static void add(DevJsBundleLoadWayActivity page, String hybridId) {
        page.findViewById(R.id.dev_jsbundle_btn_add).performClick();
        ((EditText) page.findViewById(R.id.dev_jsbundle_et_add)).setText(hybridId);
        page.findViewById(R.id.dev_jsbundle_way_add_confirm).performClick();
    }

    /** The env ReactInit.init sets for the stack (a beta build: the dev page stays open). */
    private static void betaBuild() {
        IEnv beta = (IEnv) Proxy.newProxyInstance(IEnv.class.getClassLoader(), new Class[]{IEnv.class},
                (proxy, method, args) -> method.getName().equals("getType") ? EnvType.BETA : null);
        QGlobalEnv.getInstance().init(RuntimeEnvironment.getApplication(), beta);
    }

    @Test
    public void addedHybridIdIsListedStoredAndNotAddedTwice() {
        betaBuild();

        DevJsBundleLoadWayActivity page = open();
        View list = page.findViewById(R.id.dev_jsbundle_container);
        View addForm = page.findViewById(R.id.dev_jsbundle_add_container);
        assertEquals(View.VISIBLE, list.getVisibility());
        page.findViewById(R.id.dev_jsbundle_btn_add).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, addForm.getVisibility());
        page.onBackPressed(); // back from the form returns to the list
        assertEquals(View.VISIBLE, list.getVisibility());

        add(page, " hy_trip ");
        assertEquals(View.VISIBLE, list.getVisibility());
        TextView row = (TextView) ((android.view.ViewGroup) page.findViewById(R.id.dev_jsbundle_hybridId_container)).getChildAt(0);
        assertEquals("hy_trip", row.getText().toString());
        List<HybridIdConfigure> stored = ReactSharedPreferenceUtil.getHybridIdList();
        assertEquals(1, stored.size());
        assertEquals("hy_trip", stored.get(0).hybridId);

        // Reopened, the page lists it; the same id or a blank one is refused.
        DevJsBundleLoadWayActivity again = open();
        add(again, "hy_trip");
        assertEquals("此hybridId已被添加", ShadowToast.getTextOfLatestToast());
        add(again, "  ");
        assertEquals("hybridId不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ReactSharedPreferenceUtil.getHybridIdList().size());
        assertTrue(again.findViewById(R.id.dev_jsbundle_add_container).getVisibility() == View.VISIBLE);
    }

    @Test
    public void onlyOneHybridIdDebugsInChromeAtATime() {
        betaBuild();
        DevJsBundleLoadWayActivity page = open();
        add(page, "hy_a");
        add(page, "hy_b");
        ViewGroup rows = page.findViewById(R.id.dev_jsbundle_hybridId_container);
        CheckBox debug = page.findViewById(R.id.dev_jsbundle_cb_debug);

        // hy_a is saved debugging in Chrome; unticking and ticking its box again keeps it on.
        rows.getChildAt(0).performClick();
        debug.performClick();
        page.findViewById(R.id.dev_jsbundle_detail_save).performClick();
        assertTrue(ReactSharedPreferenceUtil.getHybridIdList().get(0).debugInChrome);
        rows.getChildAt(0).performClick();
        debug.performClick();
        debug.performClick();
        assertTrue(debug.isChecked());
        page.onBackPressed();

        // hy_b cannot debug in Chrome as well while hy_a does.
        rows.getChildAt(1).performClick();
        debug.performClick();
        assertFalse(debug.isChecked());
        assertEquals("hy_a已处于DebugInChrome模式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debugModeRefusedBesideSplitModeIsNotKeptForALaterSave() {
        betaBuild();
        DevJsBundleLoadWayActivity page = open();
        add(page, "hy_a");
        add(page, "hy_b");
        ViewGroup rows = page.findViewById(R.id.dev_jsbundle_hybridId_container);

        // hy_a (split mode on) with debug mode ticked too is refused, and back still asks about
        // the unsaved edit.
        rows.getChildAt(0).performClick();
        page.findViewById(R.id.dev_jsbundle_cb_debug_mode).performClick();
        page.findViewById(R.id.dev_jsbundle_detail_save).performClick();
        assertEquals("split mode 与 debug mode 不能同时开启", ShadowToast.getTextOfLatestToast());
        page.onBackPressed();
        AlertDialog unsaved = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(unsaved != null && unsaved.isShowing());
        unsaved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Saving hy_b writes the whole list, with hy_a as it was stored.
        rows.getChildAt(1).performClick();
        page.findViewById(R.id.dev_jsbundle_detail_save).performClick();
        HybridIdConfigure a = ReactSharedPreferenceUtil.getHybridIdList().get(0);
        assertFalse(a.debugMode);
    }
}
