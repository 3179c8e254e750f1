/*
 * Drives the BEEPickerManager module as a page would: _init with options, then show, then a click
 * on the dialog's confirm button. After that click, the module emits a pickerEvent through
 * RCTDeviceEventEmitter. The React context rests on a CatalystInstanceImpl whose callFunction only
 * records calls in a list, so emitted events can be read back. The main looper is idled after each
 * step that posts UI work. The second test shows that a re-init with fewer wheels trims a longer
 * selection to the wheels present.
 */
package ctrip.android.reactnative.views.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.reactnative.packages.CRNBaseReactPackage;
import ctrip.business.crn.NativeCitySelectorModuleTest;
import ctrip.crn.instance.CRNInstanceInfo;

/** "BEEPickerManager": a page sets up its wheels, shows the picker, and hears the user's confirmed choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerViewModuleTest {

    /**
     * Builds a React array of the given strings, in order, for wheel data and selected values.
     */
    private static WritableNativeArray strings(String... values) {
        WritableNativeArray a = new WritableNativeArray();
        for (String v : values) {
            a.pushString(v);
        }
        return a;
    }

    /** A page's React context; the JS calls its bridge is asked to make go to emitted as ("module.method", args). */
    private static ReactApplicationContext reactContext(List<Object[]> emitted) {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Overriding callFunction keeps JS calls from going anywhere else. Entries are added in
        // call order, so the last entry is the latest event.
        context.initializeWithInstance(new CatalystInstanceImpl(new CRNInstanceInfo()) {
            @Override
            public void callFunction(String module, String method, Object[] arguments) {
                emitted.add(new Object[]{module + "." + method, arguments});
            }
        });
        return context;
    }

    @Test
    public void shownPickerSendsTheSelectedValuesOnConfirm() {
        List<Object[]> emitted = new ArrayList<>();
        ReactApplicationContext context = reactContext(emitted);
        PickerViewModule picker = null;
        // The module is found by name in the package's list instead of being constructed, so the
        // test also shows the package registers it. If it does not, picker stays null and the
        // assert fails.
        for (NativeModule m : new CRNBaseReactPackage().createNativeModules(context)) { // as the CRN instance gets its modules
            if ("BEEPickerManager".equals(m.getName())) {
                picker = (PickerViewModule) m;
            }
        }
        assertNotNull(picker);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes the page the context's current activity before the picker is shown.
        context.onHostResume(page);

        WritableNativeArray data = new WritableNativeArray();
        data.pushArray(strings("北京", "上海", "广州"));
        WritableNativeArray days = new WritableNativeArray();
        // The second wheel holds numbers, yet the selection names it with the string "2", and the
        // confirmed value comes back as "2".
        days.pushDouble(1);
        days.pushDouble(2);
        data.pushArray(days);
        WritableNativeMap options = new WritableNativeMap();
        options.putArray("pickerData", data);
        // One selected value per wheel, in wheel order.
        options.putArray("selectedValue", strings("上海", "2"));
        options.putString("pickerConfirmBtnText", "好");
        picker._init(options);
        picker.show();
        // Idling the main looper runs the work that show posted there, so the dialog exists before
        // the state check.
        shadowOf(Looper.getMainLooper()).idle();
        Boolean[] showing = new Boolean[1];
        // isPickerShow answers through a callback, and the one-element array carries the value out
        // of the lambda.
        picker.isPickerShow(args -> showing[0] = (Boolean) args[0]);
        assertEquals(true, showing[0]);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button is found by the text set in pickerConfirmBtnText.
        NativeCitySelectorModuleTest.findText(dialog.getWindow().getDecorView(), "好").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The last recorded call is the confirm event. Its arguments are the event name followed
        // by the event map.
        Object[] last = emitted.get(emitted.size() - 1);
        assertEquals("RCTDeviceEventEmitter.emit", last[0]);
        Object[] args = (Object[]) last[1];
        assertEquals("pickerEvent", args[0]);
        assertEquals("confirm", ((ReadableMap) args[1]).getString("type"));
        ReadableArray selected = ((ReadableMap) args[1]).getArray("selectedValue");
        assertEquals("上海", selected.getString(0));
        assertEquals("2", selected.getString(1));
        // After confirm, the picker reports itself hidden.
        picker.isPickerShow(args2 -> showing[0] = (Boolean) args2[0]);
        assertEquals(false, showing[0]);
    }

    @Test
    public void reInitWithFewerWheelsThenSelectKeepsWorking() {
        List<Object[]> emitted = new ArrayList<>();
        ReactApplicationContext context = reactContext(emitted);
        // Built directly with the context instead of through the package.
        PickerViewModule picker = new PickerViewModule(context);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(page);

        WritableNativeArray twoWheels = new WritableNativeArray();
        twoWheels.pushArray(strings("北京", "上海"));
        twoWheels.pushArray(strings("1", "2"));
        WritableNativeMap first = new WritableNativeMap();
        first.putArray("pickerData", twoWheels);
        picker._init(first);
        picker.show();
        shadowOf(Looper.getMainLooper()).idle();

        // The page now needs only a city wheel, and sets the selection before showing again.
        WritableNativeMap second = new WritableNativeMap();
        // pickerData is now a flat list of strings, which makes one wheel, rather than a list of
        // wheel arrays.
        second.putArray("pickerData", strings("北京", "上海"));
        picker._init(second);
        // The selection still names two values for one wheel, and the confirmed result keeps only
        // the first: [上海, 2] becomes [上海]. No callback is passed.
        picker.select(strings("上海", "2"), null);
        shadowOf(Looper.getMainLooper()).idle();

        picker.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Neither init set a confirm text, so the button is found by the text it then shows.
        NativeCitySelectorModuleTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Same shape as in the first test: element 1 of the last call's arguments is the event
        // map.
        ReadableArray selected = ((ReadableMap) ((Object[]) emitted.get(emitted.size() - 1)[1])[1]).getArray("selectedValue");
        assertEquals(1, selected.size());
        assertEquals("上海", selected.getString(0));
    }
}
