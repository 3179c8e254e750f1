/*
 * Exposes a scan-QR call to React Native under the module name "QRCode" and forwards each request
 * to the bus address "qrcode/scanQRCode" with the current activity. The bus answers
 * asynchronously, and the listener turns its reply into the JS callback's arguments: a failure map
 * with code -1 and the message when an error string arrives, otherwise a success map plus a result
 * map that may carry "keyWords". Each method first asks PatchProxy and returns early when the
 * result reports isSupported.
 */
package com.elvalio.atom.qrcode.plugin;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeQRCodeSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.reactnative.manager.CRNPluginManager;

@ReactModule(name = NativeQRCodeModule.NAME)
public class NativeQRCodeModule extends NativeQRCodeSpec {

  public static final String NAME = "QRCode";
  public static ChangeQuickRedirect changeQuickRedirect;

  public NativeQRCodeModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  @Override
  public void scanQRCode(final Callback callback) {
    if (PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 1485, new Class[]{Callback.class}).isSupported) {
      return;
    }
      Bus.asyncCallData(getCurrentActivity(), "qrcode/scanQRCode", new BusObject.AsyncCallResultListener() {
          public static ChangeQuickRedirect changeQuickRedirect;

          @Override
          public void asyncCallResult(String errorMessage, Object... objects) {
              if (PatchProxy.proxy(new Object[]{errorMessage,objects}, this, changeQuickRedirect, false, 1486, new Class[]{String.class, Object[].class}).isSupported) {
                  return;
              }
              WritableNativeMap resultMap = new WritableNativeMap();
              // Any non-null error string counts as failure, even if result objects also came
              // back, and resultMap is left unused.
              if (errorMessage != null) {
                  CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, errorMessage));
              } else {
                  if (objects!=null) {
                      // Only the first returned item is read, cast to String; when it is null or
                      // objects is null, success still fires with an empty map.
                      Object object = objects[0];
                      if (object !=null) {
                          resultMap.putString("keyWords", (String) object);
                      }
                  }

                  CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), resultMap);
              }
          }
      });

  }

}
