/*
 * Lets React Native JS pick a contact from the address book through selectContact. Each request
 * gets an id, stores its JS callback in readContactCallbacks, shows the contact permission dialog
 * and, once the user confirms, asks the current CRN fragment to start the pick with that id. The
 * outcome comes back as an OnChooseContactEvent on the event bus, which this module joins in its
 * constructor and leaves in onCatalystInstanceDestroy. onEvent matches the event id to the stored
 * callback, answers it and drops the entry.
 */
package com.elvalio.atom.crn.module;

import androidx.annotation.NonNull;

import com.elvalio.base.hybrid.plugin.H5BusinessPlugin;
import com.facebook.fbreact.specs.NativeAddressBookSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.events.OnChooseContactEvent;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.view.h5.util.ContactPermissionUtilFix;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ReactModule(name = NativeAddressBookModule.NAME)
public class NativeAddressBookModule extends NativeAddressBookSpec {

    /**
     * JS finds this module by this name, through both the ReactModule annotation and getName.
     */
    public static final String NAME = "AddressBook";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Pending JS callbacks keyed by request id; an entry lives from selectContact until an event
     * carrying the same id reaches onEvent.
     */
    private Map<String, Callback> readContactCallbacks = new HashMap<>();

    public NativeAddressBookModule(ReactApplicationContext reactContext) {
        super(reactContext);

        CtripEventBus.register(this);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // When an installed hot patch takes over this method, the module stays registered on the
        // event bus.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 305, new Class[0]).isSupported) {
            return;
        }
        super.onCatalystInstanceDestroy();
        // Unregistering keeps the bus from holding this module and delivering contact events after
        // the bridge is torn down.
        CtripEventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnChooseContactEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 304,
                new Class[]{OnChooseContactEvent.class}).isSupported) {
            return;
        }
        // Data stays null on a failed pick, so the JS callback then receives null instead of a
        // contact map.
        WritableNativeMap map = null;
        if (event.success) {
            org.json.JSONObject value = H5BusinessPlugin.wrapContactJson(FoundationContextHolder.getCurrentActivity(), event.contactUri);
            map = ReactNativeJson.convertJsonToMap(value);
        }

        CRNPluginManager.gotoCallback(readContactCallbacks.get(event.id), null, map);
        // Removing after the call answers each request id once; a callback whose event never
        // arrives stays in the map.
        readContactCallbacks.remove(event.id);
    }

    @Override
    public void selectContact(Callback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 303,
                new Class[]{Callback.class}).isSupported) {
            return;
        }

        // Ids join a fixed prefix and the current time in milliseconds, for example
        // CRNAddressBookPlugin_123 at time 123.
        final String id = "CRNAddressBookPlugin" + "_" + System.currentTimeMillis();
        // With no current activity or no CRN fragment, nothing is stored and JS gets no answer for
        // this call.
        if (getCurrentActivity() != null) {
            final CRNBaseFragment fragment = CRNBaseFragment.getCRNBaseFragment(getCurrentActivity());
            if (fragment != null) {
                readContactCallbacks.put(id, callback);
                ContactPermissionUtilFix.showPermissionDialog(getCurrentActivity(), new IBaseDialogInterface.IbuttonOnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 306,
                                new Class[0]).isSupported) {
                            return;
                        }
                        // The contact request starts only after the user confirms the permission
                        // dialog, and it carries the id that onEvent later uses to find the
                        // callback.
                        fragment.requestContanct(id);
                    }
                }, null);
            }
        }
    }
}
