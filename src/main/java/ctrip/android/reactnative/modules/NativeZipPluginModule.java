/*
 * Compresses strings with GZIP and encodes them as Base64 for JS, and reverses the process.
 * gzipSync turns the string into bytes, writes them through a GZIPOutputStream and Base64-encodes
 * the result. unzipSync decodes the Base64, inflates the data and rebuilds a string. The callback
 * variants unzip and gzip wrap the sync methods and treat an empty result as a failure.
 */
package ctrip.android.reactnative.modules;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeZipPluginSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.annotations.ReactModule;

import ctrip.android.reactnative.manager.CRNPluginManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

@ReactModule(name = NativeZipPluginModule.NAME)
public class NativeZipPluginModule extends NativeZipPluginSpec {

    public static final String NAME = "ZipPlugin";
    public NativeZipPluginModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String gzipSync(String content) {
        // Empty or null input returns an empty string, and so does an I/O failure.
        String base64 = "";
        if (!TextUtils.isEmpty(content)) {
            try {
                // The content length only sets the buffer's starting size; the buffer grows as
                // needed.
                ByteArrayOutputStream baos = new ByteArrayOutputStream(content.length());
                GZIPOutputStream gzip = new GZIPOutputStream(baos);
                // getBytes uses the platform default charset, which is UTF-8 on Android; unzipSync
                // decodes with the same default.
                gzip.write(content.getBytes());
                // The GZIP stream must be closed before the bytes are read, since closing writes
                // the trailer; reading earlier would give an incomplete stream.
                gzip.close();
                // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output;
                // Base64.decode accepts them when reading back.
                base64 = Base64.encodeToString(baos.toByteArray(), 0);
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
                base64 = "";
            }
        }
        return base64;
    }

    @Override
    public String unzipSync(String base64) {
        String ret = null;
        // Empty input returns null here, unlike gzipSync, which returns an empty string for empty
        // input.
        if (TextUtils.isEmpty(base64)) {
            return null;
        }


        ByteArrayOutputStream output = null;
        GZIPInputStream gzipInputStream = null;
        try {
            // Invalid Base64 or data that is not GZIP raises an exception, which the catch below
            // turns into a null result.
            byte[] data = Base64.decode(base64, 0);
            if (data != null && data.length > 0) {
                output = new ByteArrayOutputStream();
                ByteArrayInputStream input = new ByteArrayInputStream(data);
                gzipInputStream = new GZIPInputStream(input);
                byte[] buffer = new byte[2048];
                int n;
                // The inflated data is copied in chunks of 2048 bytes until read returns -1 at the
                // end of the stream.
                while ((n = gzipInputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, n);
                }
                ret = output.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed whether or not decompression succeeded.
            try {
                if (gzipInputStream != null) {
                    gzipInputStream.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void unzip(String s, Callback callback) {
        if (!TextUtils.isEmpty(s)) {
            String res = unzipSync(s);
            // A decompressed empty string counts as a failure, the same as null.
            if (!TextUtils.isEmpty(res)) {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), res);
                return;
            }
        }
        // Failure uses code -1 and passes an explicit null as the extra argument; the gzip failure
        // path leaves that argument out.
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "unknown error"), null);
    }

    @Override
    public void gzip(String s, Callback callback) {
        if (!TextUtils.isEmpty(s)) {
            String res = gzipSync(s);
            if (!TextUtils.isEmpty(res)) {
                CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildSuccessMap(), res);
                return;
            }
        }
        // Empty input and a failed compression both lead here with the message "content is EMPTY".
        CRNPluginManager.gotoCallback(callback, CRNPluginManager.buildFailedMap(-1, "content is EMPTY"));
    }
}
