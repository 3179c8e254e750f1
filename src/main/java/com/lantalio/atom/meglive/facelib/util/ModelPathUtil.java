package com.lantalio.atom.meglive.facelib.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Location of the liveness model file. The model ships in the assets as "livenessmodel" and is
 * copied once into the app's files directory, where the detector reads it.
 */
public class ModelPathUtil {

    private static final String MODEL_NAME = "livenessmodel";

    /** Absolute path of the copied model, "" when the model is not available. */
    public static String getModelPath(Context context) {
        File model = new File(context.getFilesDir(), MODEL_NAME);
        if (model.exists() && model.length() > 0) {
            return model.getAbsolutePath();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(MODEL_NAME);
            out = new FileOutputStream(model);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return model.getAbsolutePath();
        } catch (IOException e) {
            model.delete();
            return "";
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
