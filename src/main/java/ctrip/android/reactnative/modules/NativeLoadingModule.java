/*
 * Lets React Native JS show and hide native loading indicators on the current Activity: a plain
 * loading view, a mask with a cancel hook, and two styles of iconic loading. Each method first
 * checks PatchProxy through the shared changeQuickRedirect field and returns if the call is taken
 * over. Otherwise it posts a Runnable to the UI thread, which runs its own PatchProxy check before
 * touching views. The plain loading calls go straight to CRNBaseActivity or CRNBaseActivityV2,
 * while the mask and iconic calls go through CRNConfig.getUiConfig(). Parameter maps become
 * LoadingParams or ProgressParams, with a default instance when conversion gives null, and a back
 * action on a mask or V2 iconic view reaches JS through OnMaskBackCallback.
 */
package ctrip.android.reactnative.modules;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeLoadingSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;

@ReactModule(name = NativeLoadingModule.NAME)
public class NativeLoadingModule extends NativeLoadingSpec {

    public NativeLoadingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * Options for show, converted from the JS map. A fresh instance has extOffset at -1 and both
     * booleans false, which is what show falls back to when conversion gives null.
     */
    @ProguardKeep
    public static class LoadingParams {
        public boolean needOffset;
        public boolean needBack;
        public String tips;
        public float extOffset = -1;
    }

    /**
     * Options for the mask and V2 iconic views; the default instance is cancelable with empty
     * text.
     */
    @ProguardKeep
    public static class ProgressParams {
        public boolean cancelable = true;
        public String text = "";
    }

    @Override
    public void show(@NonNull ReadableMap params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 25985, new Class[]{ReadableMap.class}).isSupported) {
            return;
        }
        // Conversion happens on the calling thread before posting, so the Runnable captures a
        // final, non-null LoadingParams.
        final LoadingParams convertedParams = ReactNativeJson.convertToPOJO(params, LoadingParams.class);
        final LoadingParams loadingParams = convertedParams != null ? convertedParams : new LoadingParams();
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26003, new Class[0]).isSupported) {
                    return;
                }
                // The Activity is looked up when the Runnable runs, not when show was called.
                Activity activity = NativeLoadingModule.this.getCurrentActivity();
                // CRNBaseActivity is tried before CRNBaseActivityV2; any other Activity type, or
                // null, shows nothing.
                if (activity instanceof CRNBaseActivity) {
                    ((CRNBaseActivity) activity).showLoading(loadingParams.tips, loadingParams.needOffset, loadingParams.needBack, loadingParams.extOffset);
                } else if (activity instanceof CRNBaseActivityV2) {
                    ((CRNBaseActivityV2) activity).showLoading(loadingParams.tips, loadingParams.needOffset, loadingParams.needBack, loadingParams.extOffset);
                }
            }
        });
    }

    @Override
    public void hide() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25986, new Class[0]).isSupported) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26004, new Class[0]).isSupported) {
                    return;
                }
                Activity activity = NativeLoadingModule.this.getCurrentActivity();
                // Four candidates are tried in order: the module's Activity as CRNBaseActivity,
                // the Activity from CRNConfig's context config as CRNBaseActivity, then the same
                // two as CRNBaseActivityV2. The first match is hidden and the rest skipped. A
                // loading view can therefore still be hidden when the module's Activity is not a
                // CRN one but the config's is.
                if(activity instanceof CRNBaseActivity) {
                    ((CRNBaseActivity) activity).hideLoading();
                } else if(CRNConfig.getContextConfig().getCurrentActivity() instanceof CRNBaseActivity) {
                    ((CRNBaseActivity) CRNConfig.getContextConfig().getCurrentActivity()).hideLoading();
                } else if (activity instanceof CRNBaseActivityV2) {
                    ((CRNBaseActivityV2) activity).hideLoading();
                } else if (CRNConfig.getContextConfig().getCurrentActivity() instanceof CRNBaseActivityV2) {
                    ((CRNBaseActivityV2) CRNConfig.getContextConfig().getCurrentActivity()).hideLoading();
                }
            }
        });
    }

    @Override
    public void showMaskLoading(final ReadableMap params, final Callback cancelCallback) {
        if (PatchProxy.proxy(new Object[]{params, cancelCallback}, this, changeQuickRedirect, false, 25987, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26005, new Class[0]).isSupported) {
                    return;
                }
                // Unlike show, conversion here runs inside the UI-thread Runnable.
                ProgressParams progressParams = ReactNativeJson.convertToPOJO(params, ProgressParams.class);
                if (progressParams == null) {
                    progressParams = new ProgressParams();
                }

                Activity activity = NativeLoadingModule.this.getCurrentActivity();
                // With no Activity nothing is shown and cancelCallback is never invoked.
                if (activity != null) {
                    // The back hook answers JS through cancelCallback with only a success map.
                    CRNConfig.getUiConfig().showMaskView(activity, progressParams, new OnMaskBackCallback() {
                        @Override
                        public void onBack() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26006, new Class[0]).isSupported) {
                                return;
                            }
                            CRNPluginManager.gotoCallback(cancelCallback, CRNPluginManager.buildSuccessMap());
                        }
                    });
                }
            }
        });
    }

    @Override
    public void hideMaskLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25988, new Class[0]).isSupported) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26007, new Class[0]).isSupported) {
                    return;
                }
                if (getCurrentActivity() != null) {
                    // Empty text and two null arguments are passed along with the Activity.
                    CRNConfig.getUiConfig().hideMaskView(getCurrentActivity(), "", null, null);
                }
            }
        });
    }

    @Override
    public void showIconicLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25989, new Class[0]).isSupported) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26008, new Class[0]).isSupported) {
                    return;
                }
                if (getCurrentActivity() != null) {
                    CRNConfig.getUiConfig().showIconView(getCurrentActivity(), "", null, null);
                }
            }
        });
    }

    @Override
    public void hideIconicLoading() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25990, new Class[0]).isSupported) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26009, new Class[0]).isSupported) {
                    return;
                }
                // getCurrentActivity() is passed as it is, with no null check here.
                CRNConfig.getUiConfig().hideIconView(getCurrentActivity(), "", null, null);
            }
        });
    }

    @Override
    public void showIconicLoadingV2(final ReadableMap params, final Callback cancelCallback) {
        if (PatchProxy.proxy(new Object[]{params, cancelCallback}, this, changeQuickRedirect, false, 25991, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26010, new Class[0]).isSupported) {
                    return;
                }
                ProgressParams progressParams = ReactNativeJson.convertToPOJO(params, ProgressParams.class);
                if (progressParams == null) {
                    progressParams = new ProgressParams();
                }
                // Same conversion and back hook as showMaskLoading, but the Activity is passed
                // without a null check, so a null Activity still reaches the UI config.
                CRNConfig.getUiConfig().showIconicLoadingV2(getCurrentActivity(), progressParams, new OnMaskBackCallback() {
                    @Override
                    public void onBack() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26011, new Class[0]).isSupported) {
                            return;
                        }
                        CRNPluginManager.gotoCallback(cancelCallback, CRNPluginManager.buildSuccessMap());
                    }
                });
            }
        });
    }

    @Override
    public void hideIconicLoadingV2() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25992, new Class[0]).isSupported) {
            return;
        }
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26012, new Class[0]).isSupported) {
                    return;
                }
                CRNConfig.getUiConfig().hideIconicLoadingV2(getCurrentActivity(), "", null, null);
            }
        });
    }

    public static final String NAME = "Loading";
    /**
     * Also read by the PatchProxy checks in the anonymous Runnables and callbacks, which have no
     * field of that name and so resolve to this one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Implemented inline by showMaskLoading and showIconicLoadingV2 and handed to the UI config;
     * in both, onBack forwards to the JS cancel callback.
     */
    public interface OnMaskBackCallback {
        void onBack();
    }
}
