/*
 * Builds four registered modules, each through the TurboModules rule on a context resumed with a
 * plain activity, and checks one call path for each. Those paths are the address book's contact
 * pick, the alert dialog's location checks, the business job's token set, get and rejected type,
 * and the device module's notification and status-bar calls. Replies land in a one-slot array,
 * read after the call or after the main looper is idled. Module creation snapshots three static
 * fields of the foundation holder, and teardown writes them back. Teardown also empties the
 * business job's static token.
 */
package com.elvalio.atom.crn.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import com.elvalio.base.hybrid.plugin.H5CommonBusinessJob;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.crn.setup.CRNInitializer2;
import ctrip.android.basecupui.R;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.TurboModules;
import ctrip.common.bus.BusInit;
import ctrip.foundation.FoundationContextHolder;

/** The "AddressBook", "AlertDialog", "Business" and "Device" modules TurboModuleRegistrar gives pages, each answering a page's call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TurboModuleRegistrarModulesTest {

    @Rule
    public final TurboModules turbo = new TurboModules();
    /**
     * Index 0 holds the callback's argument array. Status maps sit at [0][0] and results at
     * [0][1], except the business error, which is a bare string at [0][0].
     */
    private final Object[][] got = new Object[1][];
    private ReactApplicationContext context;
    private Activity page;
    private final Map<Field, Object> holder = new HashMap<>(); // FoundationContextHolder's statics before the test
    private NativeAddressBookModule book;

    @After
    public void tearDown() throws Exception {
        // Only the address-book test sets this field, so the other tests skip the destroy.
        if (book != null) {
            book.onCatalystInstanceDestroy();
        }
        for (Map.Entry<Field, Object> e : holder.entrySet()) {
            e.getKey().set(null, e.getValue()); // a later test's app gets the activity callbacks again
        }
        Field token = H5CommonBusinessJob.class.getDeclaredField("mobileToken");
        token.setAccessible(true);
        // Resets the static token that the business test's getMobileToken reads back, so a value
        // set in one test is not seen by another.
        token.set(null, "");
    }

    /** The module a page (shown in a plain activity) gets under name, registered as CRNInitializer2 does at start-up. */
    private <T> T module(String name) throws Exception {
        // The snapshot is taken before register runs, so teardown restores the holder as the test
        // found it.
        for (String held : new String[]{"context", "mainApplication", "currentActivity"}) {
            Field f = FoundationContextHolder.class.getDeclaredField(held);
            f.setAccessible(true);
            holder.put(f, f.get(null));
        }
        Application app = TurboModules.app();
        turbo.register();
        context = new ReactApplicationContext(app);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming the context with the activity gives the module a current page to show dialogs
        // in, start activities from and style.
        context.onHostResume(page);
        return TurboModules.module(name, context);
    }

    private static WritableNativeMap map(String key, String value) {
        WritableNativeMap m = new WritableNativeMap();
        m.putString(key, value);
        return m;
    }

    @Test
    public void addressBookAnswersWithTheContactTheUserPicked() throws Exception {
        book = module("AddressBook");
        // The bus and CRN init come after the module exists. They are needed for the
        // START_CRN_CONTAINER call that opens a CRN container from the page.
        BusManager.init(new BusInit()); // as AppInitializer.initBus does
        CRNInitializer2.init(); // as AppInitializer's CRN init does
        Bus.callData(page, "reactnative/START_CRN_CONTAINER", "/rn_trip/_crn_config?CRNModuleName=trip&CRNType=1");
        // The container is built from the intent the page recorded. It is then made the current
        // activity of both the React context and the foundation holder, so the picker is started
        // from it.
        Activity container = Robolectric.buildActivity(CRNBaseActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        context.onHostResume(container);
        FoundationContextHolder.correctCurrentActivity(container);

        book.selectContact(args -> got[0] = args);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling shows the module's dialog first. Clicking its primary button is what leads to the
        // pick intent being started for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_2btn_primary).performClick(); // the user agrees
        ShadowActivity.IntentForResult pick = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri contact = Uri.parse("content://com.android.contacts/data/7");
        // A one-row cursor with the number and display-name columns, served for the picked URI so
        // the module's query finds the contact.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME));
        row.setResults(new Object[][]{{"13800138000", "张三"}});
        shadowOf(container.getContentResolver()).setCursor(contact, row);
        // Returning the contact URI as the result data makes the module query it and reply. The
        // idle runs any posted work before the reply is read.
        shadowOf(container).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        shadowOf(Looper.getMainLooper()).idle();
        ReadableMap answer = (ReadableMap) got[0][1];
        assertEquals("张三", answer.getString("name"));
        // phoneList is an array of maps, and the number is read from the first entry.
        assertEquals("13800138000", answer.getArray("phoneList").getMap(0).getString("电话"));
    }

    @Test
    public void alertDialogAnswersTheLocationChecksWithTheirGrantedCode() throws Exception {
        NativeAlertDialogModule dialog = module("AlertDialog");
        // No permission setup is done, yet each location check is expected to answer granted "1".
        // The time-restricted check accepts null options.
        dialog.checkLocationPermission(map("customerAlertMessage", "定位用于推荐"), args -> got[0] = args);
        assertEquals(0, ((ReadableMap) got[0][0]).getInt("status"));
        assertEquals("1", ((ReadableMap) got[0][1]).getString("granted"));
        got[0] = null;
        dialog.checkLocationPermissionTimeRestrict(null, args -> got[0] = args);
        assertEquals("1", ((ReadableMap) got[0][1]).getString("granted"));
        // The accuracy check hands the page's own options back with the code added.
        got[0] = null;
        WritableNativeMap options = map("customerAlertMessage", "");
        options.putString("scene", "hotel");
        // The options go in as built here, so scene must come back in the reply alongside granted.
        dialog.checkLocationPermissionIsAccuracy(options, args -> got[0] = args);
        assertEquals("hotel", ((ReadableMap) got[0][1]).getString("scene"));
        assertEquals("1", ((ReadableMap) got[0][1]).getString("granted"));
    }

    @Test
    public void businessRunsTheCommonJobAndRefusesUnknownTypes() throws Exception {
        NativeBusinessModule business = module("Business");
        WritableNativeMap set = new WritableNativeMap();
        // businessType 1 selects the common job, businessCode names the operation and jsonParam
        // carries its input.
        set.putInt("businessType", 1);
        set.putString("businessCode", "setMobileToken");
        set.putMap("jsonParam", map("MobileToken", "tok-42"));
        business.doBusinessJob(set, args -> got[0] = args);
        assertEquals(0, ((ReadableMap) got[0][0]).getInt("status"));

        WritableNativeMap get = new WritableNativeMap();
        get.putInt("businessType", 1);
        get.putString("businessCode", "getMobileToken");
        get.putMap("jsonParam", new WritableNativeMap());
        business.doBusinessJob(get, args -> got[0] = args);
        assertEquals("tok-42", ((ReadableMap) got[0][1]).getString("MobileToken"));

        // Reusing the get map with an unsupported type makes the module fail. The failure comes
        // back as a single formatted string, not a status map.
        get.putInt("businessType", 99);
        business.doBusinessJob(get, args -> got[0] = args);
        assertEquals("(-201) businessType不支持", got[0][0]);
    }

    @Test
    public void deviceReportsNotificationSettingAndSetsStatusBarText() throws Exception {
        NativeDeviceExtModule device = module("Device");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Turning notifications off and then on checks that the answer follows the current system
        // setting both times.
        shadowOf(notifications).setNotificationsEnabled(false);
        device.isRemoteNotificationEnabled(args -> got[0] = args);
        assertEquals(false, got[0][1]);
        shadowOf(notifications).setNotificationsEnabled(true);
        device.isRemoteNotificationEnabled(args -> got[0] = args);
        assertEquals(true, got[0][1]);
        assertEquals(true, device.isRemoteNotificationEnabledSync());

        View decor = page.getWindow().getDecorView();
        device.setStatusBarStyle("lightContent");
        // The flags are read only after idling the main looper, which runs any change the module
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the light-status-bar bit is compared, so other visibility flags cannot affect the
        // result.
        int light = decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // Upper-case DARKCONTENT still flips the bit, so style names are matched regardless of
        // case.
        device.setStatusBarStyle("DARKCONTENT");
        shadowOf(Looper.getMainLooper()).idle();
        int dark = decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        assertNotEquals(light, dark);
        device.setStatusBarStyle("default"); // not a style it knows: the bar stays as it is
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dark, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
