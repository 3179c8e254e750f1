/*
 * Native half of a wheel picker driven from JS. _init parses the options into column lists and
 * texts and drops any dialog already built. show builds a bottom-sheet dialog lazily from the
 * current columns, one WheelView per column, and reuses it while the same activity is current. The
 * columns, wheels and dialog are written only on the UI thread, while the texts and
 * initialSelection are written on the thread that calls the module. Each wheel change, confirm or
 * cancel sends the full current selection back through the device event emitter.
 */
package ctrip.android.reactnative.views.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.lantalio.react.views.picker.wheel.ArrayWheelAdapter;
import com.lantalio.react.views.picker.wheel.OnItemSelectedListener;
import com.lantalio.react.views.picker.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "BEEPickerManager" module (react-native-picker's API): JS sets it up with _init (pickerData
 * as one list or a list of lists, one wheel each; selectedValue; title and button texts), then
 * shows it as a sheet at the bottom of the screen. Confirm, cancel and each wheel change go to JS
 * as a "pickerEvent" {type: "confirm" | "cancel" | "select", selectedValue: [...]}.
 */
public class PickerViewModule extends ReactContextBaseJavaModule {

    /**
     * Event name the JS listener subscribes to; emit uses it for every event type.
     */
    private static final String EVENT = "pickerEvent";

    /**
     * One string list per wheel, swapped as a whole on the UI thread by _init; buildDialog makes
     * one wheel for each list, in order.
     */
    private final List<List<String>> columns = new ArrayList<>();
    /**
     * Wheels of the current dialog in column order; wheel i shows column i, which selectedValues
     * relies on when it reads positions back.
     */
    private final List<WheelView<String>> wheels = new ArrayList<>();
    /**
     * Values to preselect, matched by string against each column; kept so a dialog built later
     * starts on them too.
     */
    private List<String> initialSelection = new ArrayList<>();
    private String titleText = "";
    /**
     * Default button texts (confirm and cancel in Chinese), used until _init supplies others.
     */
    private String confirmText = "确定";
    private String cancelText = "取消";
    /**
     * Built lazily by show and dropped by _init; null means the next show builds it anew.
     */
    private Dialog dialog;

    public PickerViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "BEEPickerManager";
    }

    @ReactMethod
    public void _init(ReadableMap options) {
        final List<List<String>> parsed = new ArrayList<>();
        if (options.hasKey("pickerData")) {
            ReadableArray data = options.getArray("pickerData");
            // A first element that is itself an array means a multi-column picker, and each
            // element is read as one column; otherwise the whole array is one column, e.g. [1, 2,
            // 3] gives a single wheel of "1", "2", "3". A null array gives one empty column; a
            // missing pickerData key gives no columns and so no wheels.
            if (data != null && data.size() > 0 && data.getType(0) == ReadableType.Array) {
                for (int i = 0; i < data.size(); i++) {
                    parsed.add(toStrings(data.getArray(i)));
                }
            } else {
                parsed.add(toStrings(data));
            }
        }
        // A missing selectedValue resets the selection to empty instead of keeping the earlier
        // one.
        initialSelection = options.hasKey("selectedValue") ? toStrings(options.getArray("selectedValue")) : new ArrayList<String>();
        if (options.hasKey("pickerTitleText")) {
            titleText = options.getString("pickerTitleText");
        }
        if (options.hasKey("pickerConfirmBtnText")) {
            confirmText = options.getString("pickerConfirmBtnText");
        }
        if (options.hasKey("pickerCancelBtnText")) {
            cancelText = options.getString("pickerCancelBtnText");
        }
        // The parsed lists are built on the calling thread; the runnable only swaps them in, on
        // the UI thread that builds and reads the dialog.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any dialog is closed and dropped, so the next show rebuilds it with the new
                // columns and texts.
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = null;
                columns.clear();
                columns.addAll(parsed);
            }
        });
    }

    /**
     * Turns a JS array into display strings, one per element so positions stay aligned; null gives
     * an empty list.
     */
    private static List<String> toStrings(ReadableArray array) {
        List<String> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            switch (array.getType(i)) {
                case Number:
                    double d = array.getDouble(i);
                    // Whole numbers lose their decimal part: 2024.0 becomes "2024" while 1.5 stays
                    // "1.5", so numeric columns print the way JS writes those numbers.
                    list.add(d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d));
                    break;
                case String:
                    list.add(array.getString(i));
                    break;
                default:
                    // Any other type (null, boolean, map, array) becomes an empty string, keeping
                    // the element's position.
                    list.add("");
                    break;
            }
        }
        return list;
    }

    @ReactMethod
    public void show() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Rebuilt when missing or made for another activity, since a dialog belongs to the
                // window of the activity it was created with.
                if (dialog == null || dialog.getOwnerActivity() != activity) {
                    dialog = buildDialog(activity);
                }
                dialog.show();
            }
        });
    }

    @ReactMethod
    public void hide() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @ReactMethod
    public void toggle() {
        // Reads the dialog state on the calling thread; the actual show or hide is still queued to
        // the UI thread.
        if (dialog != null && dialog.isShowing()) {
            hide();
        } else {
            show();
        }
    }

    @ReactMethod
    public void isPickerShow(Callback callback) {
        // Answers at once on the calling thread, so a show or hide still waiting in the UI queue
        // is not reflected yet.
        callback.invoke(dialog != null && dialog.isShowing());
    }

    @ReactMethod
    public void select(final ReadableArray values, Callback callback) {
        // Stored even before any dialog exists; buildDialog applies it once wheels are made.
        initialSelection = toStrings(values);
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applySelection();
            }
        });
        // The callback runs right after queuing, before the wheels have moved.
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Stops at the shortest of wheels, columns and selection; a value missing from its column
     * leaves that wheel where it is. E.g. selection ["b"] against column ["a","b"] moves wheel 0
     * to index 1.
     */
    private void applySelection() {
        for (int i = 0; i < wheels.size() && i < columns.size() && i < initialSelection.size(); i++) {
            int index = columns.get(i).indexOf(initialSelection.get(i));
            if (index >= 0) {
                wheels.get(i).setCurrentItem(index);
            }
        }
    }

    /**
     * One entry per wheel; an index outside the column's range gives "" rather than throwing.
     */
    private WritableArray selectedValues() {
        WritableArray values = Arguments.createArray();
        for (int i = 0; i < wheels.size(); i++) {
            List<String> column = columns.get(i);
            int index = wheels.get(i).getCurrentItem();
            values.pushString(index >= 0 && index < column.size() ? column.get(index) : "");
        }
        return values;
    }

    private void emit(String type) {
        WritableMap event = Arguments.createMap();
        event.putString("type", type);
        event.putArray("selectedValue", selectedValues());
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT, event);
    }

    /**
     * Converts dp to pixels and truncates: 44 dp at density 3 is 132 px.
     */
    private int dp(Activity activity, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    private TextView textView(Activity activity, String text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(activity, 16), 0, dp(activity, 16), 0);
        return view;
    }

    private Dialog buildDialog(Activity activity) {
        final Dialog d = new Dialog(activity);
        // Recorded so show can tell which activity this dialog was made for.
        d.setOwnerActivity(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = textView(activity, cancelText, 0xFF666666);
        TextView title = textView(activity, titleText, Color.BLACK);
        TextView confirm = textView(activity, confirmText, 0xFF1E90FF);
        // Cancel and confirm keep their natural width; the title, zero width with weight 1, takes
        // the remaining space between them.
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        bar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 44)));

        LinearLayout wheelRow = new LinearLayout(activity);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        // The old wheels are discarded; the loop refills the list with one wheel per column in
        // column order.
        wheels.clear();
        for (List<String> column : columns) {
            WheelView<String> wheel = new WheelView<>(activity);
            wheel.setCyclic(false);
            wheel.setAdapter(new ArrayWheelAdapter<>(column));
            wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // The reported index is not used; emit reads every wheel, so JS always gets
                    // the whole selection.
                    emit("select");
                }
            });
            wheels.add(wheel);
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(wheelRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The wheels take the stored selection as soon as they exist, before the dialog is shown.
        applySelection();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing keeps the dialog object, so a later show reuses it with its wheels as
                // they were; the event still reports the positions at the tap.
                d.dismiss();
                emit("cancel");
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                emit("confirm");
            }
        });
        d.setContentView(root);
        // A transparent window background, bottom gravity and full width turn the dialog into a
        // sheet along the lower edge of the screen.
        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }
}
