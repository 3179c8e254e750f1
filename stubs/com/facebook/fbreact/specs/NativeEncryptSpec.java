// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;
import java.io.UnsupportedEncodingException;

public abstract class NativeEncryptSpec extends ReactContextBaseJavaModule {

    public NativeEncryptSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract void base64(String s, Callback callback);

    public abstract String base64Sync(String s);

    public abstract void encrypt(String s, String s1, Callback callback);

    public abstract String encryptSync(String s, String encryptType);

    public abstract void MD5(String s, Callback callback);

    public abstract String MD5Sync(String s);
}
