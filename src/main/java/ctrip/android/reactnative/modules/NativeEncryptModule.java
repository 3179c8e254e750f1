/*
 * Exposes string helpers to React Native JS: Base64 encoding, a two-way transform chosen by a type
 * code, and MD5 hashing, each in a callback form and a synchronous form. Every method first asks
 * PatchProxy, using the shared changeQuickRedirect field, whether the call is taken over, and if
 * so returns at once without running its body. The callback forms report through
 * CRNPluginManager.gotoCallback with a success map and the result. encrypt simply delegates to
 * encryptSync.
 */
package ctrip.android.reactnative.modules;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeEncryptSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.UnsupportedEncodingException;

@ReactModule(name = NativeEncryptModule.NAME)
public class NativeEncryptModule extends NativeEncryptSpec {

    public NativeEncryptModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public void base64(final String s, final Callback callback) {
        // When the proxy claims the call, the body is skipped and the callback is not invoked
        // here.
        if (PatchProxy.proxy(new Object[]{s, callback}, this, changeQuickRedirect, false, 25979, new Class[]{String.class, Callback.class}).isSupported) {
            return;
        }
        // NO_WRAP keeps the output on one line; for "abc" the bytes 0x61 0x62 0x63 give "YWJj". A
        // null s throws NullPointerException before any callback runs.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(),
                Base64.encodeToString(s.getBytes(), Base64.NO_WRAP));
    }

    @Override
    public String base64Sync(final String s) {
        // A supported proxy supplies the return value in place of the computed one.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 25980, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
    }

    @Override
    public void encrypt(final String s, final String s1, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{s, s1, callback}, this, changeQuickRedirect, false, 25981, new Class[]{String.class, String.class, Callback.class}).isSupported) {
            return;
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), encryptSync(s, s1));
    }

    @Override
    public String encryptSync(final String s, final String encryptType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{s, encryptType}, this, changeQuickRedirect, false, 25982, new Class[]{String.class, String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Stays empty for any encryptType other than the two codes, so an unknown type yields an
        // empty result.
        String s2 = "";
        if (ENCODING.equals(encryptType)) {
            // Encoding applies EncodeUtil.Encode to the raw bytes first and Base64 second; the
            // decoding branch below undoes these in the reverse order.
            s2 = Base64.encodeToString(EncodeUtil.Encode(s.getBytes()), Base64.NO_WRAP);
        } else if (DECODING.equals(encryptType)) {
            // Base64.decode throws IllegalArgumentException on malformed input, and that exception
            // is not caught here.
            byte[] bytes = EncodeUtil.Decode(Base64.decode(s, Base64.NO_WRAP));
            try {
                return new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException ex) {
                // After logging, control falls through and the empty s2 is returned.
                LogUtil.e("error whene parse string to utf-8", ex);
            }
        }
        return s2;
    }

    @Override
    public void MD5(final String s, final Callback callback) {
        if (PatchProxy.proxy(new Object[]{s, callback}, this, changeQuickRedirect, false, 25983, new Class[]{String.class, Callback.class}).isSupported) {
            return;
        }
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), StringUtil.getMD5(s.getBytes()));
    }

    @Override
    public String MD5Sync(final String s) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 25984, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return StringUtil.getMD5(s.getBytes());
    }

    /**
     * These type codes are compared against encryptType with equals, so a null type matches
     * neither.
     */
    private static final String ENCODING = "1";
    private static final String DECODING = "2";
    public static final String NAME = "Encrypt";
    public static ChangeQuickRedirect changeQuickRedirect;
}
