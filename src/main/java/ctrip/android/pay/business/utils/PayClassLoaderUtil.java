package ctrip.android.pay.business.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * Gives an intent's extras and a saved-state bundle the class loader of the model read from them,
 * so a serializable pay model can be read back when the bundle was built by another class loader.
 */
public class PayClassLoaderUtil {

    public static void fixIntentClassLoader(Intent intent, Bundle savedInstanceState, Class<?> modelClass) {
        if (modelClass == null) {
            return;
        }
        ClassLoader loader = modelClass.getClassLoader();
        if (intent != null) {
            intent.setExtrasClassLoader(loader);
        }
        fixBundleClassLoader(savedInstanceState, modelClass);
    }

    public static void fixBundleClassLoader(Bundle bundle, Class<?> modelClass) {
        if (bundle == null || modelClass == null) {
            return;
        }
        bundle.setClassLoader(modelClass.getClassLoader());
    }
}
