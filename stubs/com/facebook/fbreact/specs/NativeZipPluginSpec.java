// Stand-in for React Native codegen output (generated TurboModule spec), not the real thing:
// the spec base class holding the abstract methods its module implements.
package com.facebook.fbreact.specs;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class NativeZipPluginSpec extends ReactContextBaseJavaModule {

    public NativeZipPluginSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public abstract String gzipSync(String content);

    public abstract String unzipSync(String base64);

    public abstract void unzip(String s, Callback callback);

    public abstract void gzip(String s, Callback callback);
}
