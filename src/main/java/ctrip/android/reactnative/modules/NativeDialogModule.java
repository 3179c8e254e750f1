/*
 * Shows native dialogs on behalf of React Native JavaScript as the "Dialog" module. Each show
 * method turns the ReadableMap into an IBUDialogConfig through parseConfig, sets a dialog type and
 * button listeners, and hands the config to showDialogOnMainThread, which posts the display to
 * IBUDialogHelper. The listeners report the user's choice through the single JS callback with
 * CRNPluginManager.gotoCallback: false for the negative button, and true, plus selected indices
 * for choice dialogs, for the positive one. Parse or setup errors are caught and logged, and in
 * that case the callback is never called.
 */
package ctrip.android.reactnative.modules;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeDialogSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.ibudialog.CRNDialogEditPositiveOnClickListener;
import ctrip.android.basebusiness.ui.ibudialog.IBUDialogConfig;
import ctrip.android.basebusiness.ui.ibudialog.IBUDialogHelper;
import ctrip.android.basebusiness.ui.ibudialog.IBUDialogInterface;
import ctrip.android.basebusiness.ui.ibudialog.IBUDialogSelectConfig;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@ReactModule(name = NativeDialogModule.NAME)
public class NativeDialogModule extends NativeDialogSpec {

    /**
     * getName returns this same value.
     */
    public static final String NAME = "Dialog";
    public static ChangeQuickRedirect changeQuickRedirect;

    public NativeDialogModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Relies on params.toString() producing JSON object text; new JSONObject throws JSONException
     * otherwise, and callers catch it.
     */
    private IBUDialogConfig parseConfig(String config) throws JSONException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 25961, new Class[]{String.class});
        if (result.isSupported) {
            return (IBUDialogConfig) result.result;
        }
        // The text is parsed once by org.json and then mapped field by field into IBUDialogConfig
        // by JsonUtils.parse.
        return (IBUDialogConfig) JsonUtils.parse(new JSONObject(config).toString(), IBUDialogConfig.class);
    }

    private void showDialogOnMainThread(final Context activity, final IBUDialogConfig ibuDialogConfig) {
        if (PatchProxy.proxy(new Object[]{activity, ibuDialogConfig}, this, changeQuickRedirect, false, 25962, new Class[]{Context.class, IBUDialogConfig.class}).isSupported) {
            return;
        }
        // Display is handed to ThreadUtils.post; the context is checked only when the runnable
        // runs.
        ThreadUtils.post(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                ChangeQuickRedirect redirect = changeQuickRedirect;
                if (PatchProxy.proxy(new Object[0], this, redirect, false, 25973, new Class[0]).isSupported) {
                    return;
                }
                // A null context falls back to the activity current at run time; if that is also
                // null, no dialog appears and the JS callback is never invoked.
                Context context = activity;
                if (context == null) {
                    context = NativeDialogModule.this.getCurrentActivity();
                }
                if (context != null) {
                    IBUDialogHelper.showIBUDialogwithConfig(context, ibuDialogConfig);
                }
            }
        });
    }

    @Override
    @NonNull
    public String getName() {
        return NativeDialogModule.NAME;
    }

    @Override
    public void showDialogWithEdit(ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 25963, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        try {
            // Any failure from here to the show call is caught below and only logged, leaving the
            // callback unanswered.
            IBUDialogConfig ibuDialogConfig = parseConfig(params.toString());
            CRNDialogEditPositiveOnClickListener editPositiveOnClickListener = new CRNDialogEditPositiveOnClickListener();
            // The negative button reports success with false.
            ibuDialogConfig.type("EDIT_BOTTOM_HORIZONTAL_TYPE").editNegativeOnClickListener(new IBUDialogInterface.EditNegativeOnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick() {
                    ChangeQuickRedirect redirect = changeQuickRedirect;
                    if (PatchProxy.proxy(new Object[0], this, redirect, false, 25974, new Class[0]).isSupported) {
                        return;
                    }
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), Boolean.FALSE);
                }
            }).editPositiveOnClickListener(editPositiveOnClickListener);
            // The current activity may be null here; showDialogOnMainThread resolves it again when
            // its runnable runs.
            showDialogOnMainThread(getCurrentActivity(), ibuDialogConfig);
        } catch (Throwable th) {
            LogUtil.e("error when showDialogWithEdit", th);
        }
    }

    @Override
    public void showDialogWithMutilChoice(ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 25964, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        try {
            IBUDialogConfig ibuDialogConfig = parseConfig(params.toString());
            // Cancelling the multi-choice dialog reports success with false.
            ibuDialogConfig.type("SELECT_MULTICHOICE").selectNegativeOnClickListener(new IBUDialogInterface.SelectNegativeOnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick() {
                    ChangeQuickRedirect redirect = changeQuickRedirect;
                    if (PatchProxy.proxy(new Object[0], this, redirect, false, 25976, new Class[0]).isSupported) {
                        return;
                    }
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), Boolean.FALSE);
                }
            }).selectPositiveOnClickListener(new IBUDialogInterface.SelectPositiveOnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(ArrayList<IBUDialogSelectConfig> result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 25975, new Class[]{ArrayList.class}).isSupported) {
                        return;
                    }
                    // Collects the positions of selected items: three items with the first and
                    // third selected give [0, 2]; a null list gives an empty array.
                    WritableNativeArray array = new WritableNativeArray();
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i).isSelected) {
                                array.pushInt(i);
                            }
                        }
                    }
                    // Arguments are the success map, true and the index array, in that order.
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), Boolean.TRUE, array);
                }
            });
            showDialogOnMainThread(getCurrentActivity(), ibuDialogConfig);
        } catch (Throwable th) {
            LogUtil.e("error when showDialogWithMutilChoice", th);
        }
    }

    @Override
    public void showDialogWithSingleChoice(ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 25965, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        try {
            IBUDialogConfig ibuDialogConfig = parseConfig(params.toString());
            // Same listener setup as the multi-choice dialog; only the type string differs.
            ibuDialogConfig.type("SELECT_SINGLECHOICE").selectNegativeOnClickListener(new IBUDialogInterface.SelectNegativeOnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick() {
                    ChangeQuickRedirect redirect = changeQuickRedirect;
                    if (PatchProxy.proxy(new Object[0], this, redirect, false, 25978, new Class[0]).isSupported) {
                        return;
                    }
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), Boolean.FALSE);
                }
            }).selectPositiveOnClickListener(new IBUDialogInterface.SelectPositiveOnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(ArrayList<IBUDialogSelectConfig> result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 25977, new Class[]{ArrayList.class}).isSupported) {
                        return;
                    }
                    // Uses the same index collection as multi-choice, so one selected item at
                    // position 1 gives [1].
                    WritableNativeArray array = new WritableNativeArray();
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            if (result.get(i).isSelected) {
                                array.pushInt(i);
                            }
                        }
                    }
                    CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), Boolean.TRUE, array);
                }
            });
            showDialogOnMainThread(getCurrentActivity(), ibuDialogConfig);
        } catch (Throwable th) {
            LogUtil.e("error when showDialogWithMutilChoice", th);
        }
    }

    @Override
    public void showDialogWithText(final ReadableMap params, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 25960, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        // Parsing and setup run on the UI thread; showDialogOnMainThread then posts the display
        // once more.
        ThreadUtils.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                ChangeQuickRedirect redirect = changeQuickRedirect;
                if (PatchProxy.proxy(new Object[0], this, redirect, false, 25970, new Class[0]).isSupported) {
                    return;
                }
                try {
                    IBUDialogConfig ibuDialogConfig = NativeDialogModule.this.parseConfig(params.toString());
                    // Long messages switch to the scrollable layout when the config allows it
                    ibuDialogConfig.type((ibuDialogConfig == null || !ibuDialogConfig.autoEnableMessageScroll || TextUtils.isEmpty(ibuDialogConfig.message) || ibuDialogConfig.message.length() <= 300) ? "TEXT_BOTTOM_HORIZONTAL_TYPE" : "TEXT_BOTTOM_HORIZONTAL_TYPE_SCROLL").textNegativeListener(new IBUDialogInterface.TextOnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick() {
                            ChangeQuickRedirect redirect = changeQuickRedirect;
                            if (PatchProxy.proxy(new Object[0], this, redirect, false, 25972, new Class[0]).isSupported) {
                                return;
                            }
                            // Negative button reports success with false.
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), Boolean.FALSE);
                        }
                    }).textPositiveListener(new IBUDialogInterface.TextOnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick() {
                            ChangeQuickRedirect redirect = changeQuickRedirect;
                            if (PatchProxy.proxy(new Object[0], this, redirect, false, 25971, new Class[0]).isSupported) {
                                return;
                            }
                            // Positive button reports success with true.
                            CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), Boolean.TRUE);
                        }
                    });
                    NativeDialogModule.this.showDialogOnMainThread(NativeDialogModule.this.getCurrentActivity(), ibuDialogConfig);
                } catch (Throwable th) {
                    // Errors are only logged here, so the callback receives nothing.
                    LogUtil.e("error when showDialogWithText", th);
                }
            }
        });
    }
}
