/*
 * Exposes CtripLoadingLayout to React Native as CRNLoadingView and maps four JS props onto its
 * methods. Views are inflated from the layout resource id that CRNConfig's UI config supplies, so
 * that resource's root must be a CtripLoadingLayout. Each view gets a back-click handler that asks
 * the fragment of the current CRN activity to go back.
 */
package ctrip.android.reactnative.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.CRNBaseActivity;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.preloadv2.CRNBaseActivityV2;

@ReactModule(name = LoadingViewManager.NAME)
public class LoadingViewManager extends SimpleViewManager<CtripLoadingLayout> {
    public static final String NAME = "CRNLoadingView";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Either value makes the loading view visible and on top; true also shows the back button.
     */
    @ReactProp(name = "needBack")
    public void setNeedBack(CtripLoadingLayout view, boolean back) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(back ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26601, new Class[]{CtripLoadingLayout.class, boolean.class}).isSupported) {
            return;
        }
        view.showLoading(back);
    }

    /**
     * false passes Color.WHITE, which equals -1, so setBgColor restores the layout's inflated
     * background, when it has one, instead of painting white.
     */
    @ReactProp(name = "clearBgColor")
    public void setClearBgColor(CtripLoadingLayout view, boolean clear) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(clear ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26603, new Class[]{CtripLoadingLayout.class, boolean.class}).isSupported) {
            return;
        }
        if (clear) {
            view.setBgColor(Color.TRANSPARENT);
        } else {
            view.setBgColor(Color.WHITE);
        }
    }

    @ReactProp(name = "loadingText")
    public void setLoadingText(CtripLoadingLayout view, String text) {
        if (PatchProxy.proxy(new Object[]{view, text}, this, changeQuickRedirect, false, 26602, new Class[]{CtripLoadingLayout.class, String.class}).isSupported) {
            return;
        }
        view.setLoadingText(text);
    }

    /**
     * true centers the loading content; false places it near the top with a 180 dp margin above
     * the gif.
     */
    @ReactProp(name = "centerText")
    public void centerElement(CtripLoadingLayout view, boolean isCenter) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(isCenter ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26604, new Class[]{CtripLoadingLayout.class, boolean.class}).isSupported) {
            return;
        }
        view.setAsLoadingComponent(isCenter);
    }

    @Override
    public CtripLoadingLayout createViewInstance(ThemedReactContext reactContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 26605, new Class[]{ThemedReactContext.class});
        // A supported redirect supplies the view itself, and no inflation or back handler setup
        // takes place.
        if (result.isSupported) {
            return (CtripLoadingLayout) result.result;
        }
        CtripLoadingLayout loadingLayout = (CtripLoadingLayout) LayoutInflater.from(reactContext).inflate(CRNConfig.getUiConfig().getCRNLoadingViewResId(), null);
        loadingLayout.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 26607, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Resolved at click time, so the back action goes to whichever activity is current
                // then; activities of any other type ignore the click.
                Activity currentActivity = CRNConfig.getContextConfig().getCurrentActivity();
                if (currentActivity instanceof CRNBaseActivity) {
                    CRNBaseActivity activity = (CRNBaseActivity) currentActivity;
                    if (activity.getCRNBaseFragment() != null) {
                        activity.getCRNBaseFragment().goBack();
                    }
                } else if (currentActivity instanceof CRNBaseActivityV2) {
                    CRNBaseActivityV2 activityV2 = (CRNBaseActivityV2) currentActivity;
                    if (activityV2.getCRNBaseFragment() != null) {
                        activityV2.getCRNBaseFragment().goBack();
                    }
                }
            }
        });
        return loadingLayout;
    }
}
