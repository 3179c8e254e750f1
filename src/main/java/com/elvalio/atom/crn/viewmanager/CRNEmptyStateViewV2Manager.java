/*
 * Bridges a React Native component to a native CtripEmptyStateView. createViewInstance builds the
 * view, and the @ReactProp setters push string and boolean props into it; most setters then call a
 * refresh method on the view so the change shows. Taps on the subtitle link or the retry button
 * reach JS through listeners that call sendEvent and then pushEvent, which emits onTextClick or
 * onButtonClick through RCTEventEmitter. getExportedCustomDirectEventTypeConstants maps those two
 * names so JS handler props receive them. Every method except getName and sendEvent first asks
 * PatchProxy whether a replacement handles the call, and if so returns at once without running its
 * own body.
 */
package com.elvalio.atom.crn.viewmanager;

import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.vacantstate.CtripEmptyStateView;
import ctrip.android.basebusiness.ui.vacantstate.EmptyStateViewType;

import java.util.Map;

import javax.annotation.Nonnull;

@ReactModule(name = CRNEmptyStateViewV2Manager.NAME)
public class CRNEmptyStateViewV2Manager extends ViewGroupManager {

    public static final String NAME = "CRNEmptyStateViewV2";
    /**
     * Each event constant is both the name pushEvent dispatches and its registrationName in the
     * exported map, so JS handlers are the props onTextClick and onButtonClick.
     */
    private static final String ON_TEXT_CLICK = "onTextClick";
    private static final String ON_BUTTON_CLICK = "onButtonClick";
    /**
     * Static and shared by all instances and by the anonymous listeners; it is passed to each
     * PatchProxy.proxy call along with the arguments and their types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Maps the stateType string, ignoring case, onto an EmptyStateViewType, and the "_h" keys pick
     * the horizontal variants. For example, "ERROR_H" matches "error_h" and sets ERROR_HORIZONTAL.
     * Any unmatched value falls through to NO_RESULT, the same type "no_reust" selects; null also
     * lands there, since equalsIgnoreCase(null) is false. Every branch passes an empty second
     * argument, and the view refreshes once afterward.
     */
    @ReactProp(name = "stateType")
    public void setStateType(final CtripEmptyStateView view, final String stateType) {
        if (PatchProxy.proxy(new Object[]{view, stateType}, this, changeQuickRedirect, false, 465, new Class[]{CtripEmptyStateView.class, String.class}).isSupported) {
            return;
        }
        if ("no_reust".equalsIgnoreCase(stateType)) {
            view.setupCtripEmptyStateView(EmptyStateViewType.NO_RESULT, "");
        } else if ("error".equalsIgnoreCase(stateType)) {
            view.setupCtripEmptyStateView(EmptyStateViewType.ERROR, "");
        } else if ("no_network".equalsIgnoreCase(stateType)) {
            view.setupCtripEmptyStateView(EmptyStateViewType.NO_NETWORK, "");
        } else if ("no_order".equalsIgnoreCase(stateType)) {
            view.setupCtripEmptyStateView(EmptyStateViewType.NO_ORDER, "");
        } else if ("no_news".equalsIgnoreCase(stateType)) {
            view.setupCtripEmptyStateView(EmptyStateViewType.NO_NEWS, "");
        } else if ("no_collection".equalsIgnoreCase(stateType)) {
            view.setupCtripEmptyStateView(EmptyStateViewType.NO_COLLECTION, "");
        } else if ("no_history".equalsIgnoreCase(stateType)) {
            view.setupCtripEmptyStateView(EmptyStateViewType.NO_HISTORY, "");
        } else if ("no_collection_h".equalsIgnoreCase(stateType)) {
            view.setupCtripEmptyStateView(EmptyStateViewType.NO_COLLECTION_HORIZONTAL, "");
        } else if ("no_history_h".equalsIgnoreCase(stateType)) {
            view.setupCtripEmptyStateView(EmptyStateViewType.NO_HISTORY_HORIZONTAL, "");
        } else if ("no_reust_h".equalsIgnoreCase(stateType)) {
            view.setupCtripEmptyStateView(EmptyStateViewType.NO_RESULT_HORIZONTAL, "");
        } else if ("error_h".equalsIgnoreCase(stateType)) {
            view.setupCtripEmptyStateView(EmptyStateViewType.ERROR_HORIZONTAL, "");
        } else if ("no_network_h".equalsIgnoreCase(stateType)) {
            view.setupCtripEmptyStateView(EmptyStateViewType.NO_NETWORK_HORIZONTAL, "");
        } else {
            view.setupCtripEmptyStateView(EmptyStateViewType.NO_RESULT, "");
        }
        view.refreshEmptyStateViewTypeForRN();
    }

    /**
     * Stores bizType on the view and refreshes at once; nothing here checks the value.
     */
    @ReactProp(name = "bizType")
    public void setBizType(final CtripEmptyStateView view, final String bizType) {
        if (PatchProxy.proxy(new Object[]{view, bizType}, this, changeQuickRedirect, false, 466, new Class[]{CtripEmptyStateView.class, String.class}).isSupported) {
            return;
        }
        view.setBiztype(bizType);
        view.refreshEmptyStateViewTypeForRN();
    }

    /**
     * Only true has an effect: false leaves the view as it is, with no call and no refresh.
     */
    @ReactProp(name = "darkMode")
    public void setDarkMode(final CtripEmptyStateView view, final boolean isDarkMode) {
        if (PatchProxy.proxy(new Object[]{view, new Byte(isDarkMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 467, new Class[]{CtripEmptyStateView.class, Boolean.TYPE}).isSupported) {
            return;
        }
        if (isDarkMode) view.setDarkMode();
    }

    /**
     * If setMainText, invalidate or the refresh throws, the exception is printed and swallowed, so
     * React never sees the error. A throw in setMainText also skips the redraw and the refresh.
     */
    @ReactProp(name = "tipMessage")
    public void setTipMessage(final CtripEmptyStateView view, final String tipMessage) {
        if (PatchProxy.proxy(new Object[]{view, tipMessage}, this, changeQuickRedirect, false, 468, new Class[]{CtripEmptyStateView.class, String.class}).isSupported) {
            return;
        }
        try {
            view.setMainText(tipMessage);
            view.invalidate();
            view.refreshEmptyStateViewTypeForRN();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The three subtitle props (tipSubMessage, highlightText, clickText) each store one piece and
     * then rebuild the subtitle through refreshSubTitle. Each rebuild uses whatever pieces are
     * stored at that moment.
     */
    @ReactProp(name = "tipSubMessage")
    public void setTipSubMessage(final CtripEmptyStateView view, final String tipSubMessage) {
        if (PatchProxy.proxy(new Object[]{view, tipSubMessage}, this, changeQuickRedirect, false, 469, new Class[]{CtripEmptyStateView.class, String.class}).isSupported) {
            return;
        }
        view.setSubTextForRN(tipSubMessage);
        refreshSubTitle(view);
    }

    /**
     * Stores the highlighted part of the subtitle, then rebuilds it like the other subtitle props.
     */
    @ReactProp(name = "highlightText")
    public void setHighlightText(final CtripEmptyStateView view, final String highlightText) {
        if (PatchProxy.proxy(new Object[]{view, highlightText}, this, changeQuickRedirect, false, 470, new Class[]{CtripEmptyStateView.class, String.class}).isSupported) {
            return;
        }
        view.setSubTextHighlightForRN(highlightText);
        refreshSubTitle(view);
    }

    /**
     * Stores the link text; tapping it fires onTextClick through the listener that refreshSubTitle
     * installs.
     */
    @ReactProp(name = "clickText")
    public void setClickText(final CtripEmptyStateView view, final String clickText) {
        if (PatchProxy.proxy(new Object[]{view, clickText}, this, changeQuickRedirect, false, 471, new Class[]{CtripEmptyStateView.class, String.class}).isSupported) {
            return;
        }
        view.setSubTextLinkForRN(clickText);
        refreshSubTitle(view);
    }

    /**
     * Runs after every subtitle prop change. Each call hands the view a fresh listener that
     * captures this view and sends onTextClick with an empty payload.
     */
    private void refreshSubTitle(final CtripEmptyStateView view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 472, new Class[]{CtripEmptyStateView.class}).isSupported) {
            return;
        }
        view.refreshSubTextForRN(new CtripEmptyStateView.OnEmptyStateViewClickListener() {
            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 477, new Class[0]).isSupported) {
                    return;
                }
                // sendEvent takes the outer manager explicitly, because inside this anonymous
                // listener "this" is the listener, not the manager.
                sendEvent(CRNEmptyStateViewV2Manager.this, view, ON_TEXT_CLICK, new WritableNativeMap());
            }
        });
    }

    /**
     * Sets the retry button text together with its listener, which sends onButtonClick with an
     * empty map, then refreshes the whole view.
     */
    @ReactProp(name = "buttonText")
    public void setButtonText(final CtripEmptyStateView view, final String buttonText) {
        if (PatchProxy.proxy(new Object[]{view, buttonText}, this, changeQuickRedirect, false, 473, new Class[]{CtripEmptyStateView.class, String.class}).isSupported) {
            return;
        }
        view.setRetryButtonTextForRN(buttonText, new CtripEmptyStateView.OnEmptyStateViewClickListener() {
            @Override
            public void onClick() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 478, new Class[0]).isSupported) {
                    return;
                }
                sendEvent(CRNEmptyStateViewV2Manager.this, view, ON_BUTTON_CLICK, new WritableNativeMap());
            }
        });
        view.refreshEmptyStateViewTypeForRN();
    }

    /**
     * Direct-event map in which each key is an event name and registrationName is the JS prop that
     * receives it, e.g. onButtonClick maps to {registrationName: onButtonClick}. A result from
     * PatchProxy is cast to Map unchecked.
     */
    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 474, new Class[0]);
        if (result.isSupported) {
            return (Map) result.result;
        }
        return MapBuilder.of(ON_TEXT_CLICK, MapBuilder.of("registrationName", ON_TEXT_CLICK), ON_BUTTON_CLICK, MapBuilder.of("registrationName", ON_BUTTON_CLICK));
    }

    /**
     * Static entry point used by the listeners; it only forwards to the given manager's private
     * pushEvent.
     */
    static void sendEvent(CRNEmptyStateViewV2Manager manager, View view, String name, WritableMap params) {
        manager.pushEvent(view, name, params);
    }

    private void pushEvent(View view, String name, WritableMap params) {
        if (PatchProxy.proxy(new Object[]{view, name, params}, this, changeQuickRedirect, false, 475, new Class[]{View.class, String.class, WritableMap.class}).isSupported) {
            return;
        }
        // Events are dropped silently unless the view sits in a React Native context and has an
        // id. JS addresses the view by its id.
        if (view != null && view.getContext() != null && view.getContext() instanceof ThemedReactContext && view.getId() != View.NO_ID) {
            ((ThemedReactContext) view.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), name, params);
        }
    }

    /**
     * Has no PatchProxy check, so the name is always NAME.
     */
    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Delegates to createViewInstance_2, and each of the two passes through PatchProxy on its own,
     * so either can be replaced separately.
     */
    @Override
    @Nonnull
    public View createViewInstance(@Nonnull ThemedReactContext reactContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 476, new Class[]{ThemedReactContext.class});
        if (result.isSupported) {
            return (View) result.result;
        }
        return createViewInstance_2(reactContext);
    }

    /**
     * Builds each view directly on the ThemedReactContext, and pushEvent later relies on that
     * context type to reach RCTEventEmitter.
     */
    @Nonnull
    public CtripEmptyStateView createViewInstance_2(@Nonnull ThemedReactContext reactContext) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reactContext}, this, changeQuickRedirect, false, 464, new Class[]{ThemedReactContext.class});
        if (result.isSupported) {
            return (CtripEmptyStateView) result.result;
        }
        return new CtripEmptyStateView(reactContext);
    }
}
