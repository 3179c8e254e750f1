/*
 * Reads and writes string values encrypted with the key from CipherUtils.getKey, in two stores.
 * One is ConfigStore entries addressed by a Context, a group name and a key; the other is JSON
 * objects whose text ConfigCodec.decode returns for a key. The JSON methods lock on the class so
 * that one call's read and update do not interleave with another's. Every failure is swallowed and
 * comes back as null or a silent no-op, so callers cannot tell a missing value from a failed
 * decrypt.
 */
package com.alipay.apmobilesecuritysdk.hook;

import android.content.Context;
import android.os.Environment;

import com.alipay.sdk.internal.crypto.CipherUtils;
import com.alipay.sdk.m.environment.ConfigCodec;
import com.alipay.sdk.m.environment.ConfigStore;
import com.alipay.sdk.m.environment.ExternalStorageChecker;
import com.alipay.sdk.internal.util.StringUtils2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SecureStorage {
    /**
     * Returns null when any argument is missing, when the stored value is absent or empty (the
     * empty-string default stands for a missing entry), or when decryption throws; otherwise it
     * returns the stored cipher text decrypted with the shared key.
     */
    public static String readEncrypted(Context context, String general, String key) {
        String result = null;
        if (context == null || StringUtils2.isEmpty(general) || StringUtils2.isEmpty(key))
            return result;

        try {
            String rawValue = ConfigStore.get(context, general, key, "");
            if (StringUtils2.isEmpty(rawValue)) {
                return null;
            }

            byte[] secureKey = CipherUtils.getKey();
            result = CipherUtils.decrypt(secureKey, rawValue);
        } catch (Throwable t) {
        }
        return result;
    }

    /**
     * Decodes the JSON text stored under key and decrypts the member named p; getString throws
     * when p is absent, and the catch turns that into null, as it does for malformed JSON.
     */
    public static String readJsonValue(String key, String p) {
        synchronized (SecureStorage.class) {
            if (StringUtils2.isEmpty(key) || StringUtils2.isEmpty(p)) {
                return null;
            }

            try {
                String jsonStr = ConfigCodec.decode(key);
                if (!StringUtils2.isEmpty(jsonStr)) {
                    JSONObject json = new JSONObject(jsonStr);
                    String content = json.getString(p);
                    if (StringUtils2.isEmpty(content)) {
                        return null;
                    }

                    final String result = CipherUtils.decrypt(CipherUtils.getKey(), content);
                    return result;
                }
            } catch (Throwable e) {
                return null;
            }

            return null;
        }
    }

    /**
     * Encrypts value and stores it as a single-entry map under the group; nothing is written when
     * the group or key is empty or the context is null, and any encryption or store error is
     * dropped.
     */
    public static void writeEncrypted(Context context, String general, String key, String value) {
        if (StringUtils2.isEmpty(general) || StringUtils2.isEmpty(key) || context == null)
            return;

        try {
            byte[] secureKey = CipherUtils.getKey();
            String rawValue = CipherUtils.encrypt(secureKey, value);

            Map<String, String> map = new HashMap<>();
            map.put(key, rawValue);
            ConfigStore.put(context, general, map);
        } catch (Throwable t) {
        }
    }

    /**
     * Loads the JSON object for key, falling back to an empty object when the text is empty or
     * unparseable, then puts the encrypted value under path, replacing any earlier value there.
     */
    public static void writeJsonValue(String key, String path, String value) {
        synchronized (SecureStorage.class) {
            if (StringUtils2.isEmpty(key) || StringUtils2.isEmpty(path)) {
                return;
            }

            try {
                String jsonStr = ConfigCodec.decode(key);
                JSONObject json = new JSONObject();
                if (StringUtils2.isNotEmpty(jsonStr)) {
                    try {
                        json = new JSONObject(jsonStr);
                    } catch (Exception e) {
                        json = new JSONObject();
                    }
                }
                json.put(path, CipherUtils.encrypt(CipherUtils.getKey(), value));
                final String content = json.toString();

                try{
                    // Removes the system property named by key; the catch keeps an exception here
                    // from skipping the file deletion below.
                    System.clearProperty(key);
                } catch (Throwable t){
                }

                if (ExternalStorageChecker.isAvailable()) {
                    // The target is the key's entry in the hidden .SystemConfig folder under the
                    // directory returned by the proxied lookup, so it depends on the privacy
                    // action; it is deleted only when it exists as a regular file.
                    final String fileName = ".SystemConfig" + File.separator + key;
                    try {
                        if (ExternalStorageChecker.isAvailable()) {
                            File file = new File(EnvironmentHookWeave.hookGetExternalStorageDirectory(), fileName);
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Throwable e) {
            }
        }
    }

    // Unhooked access to the original API, used by the woven hook in listen mode
    static File getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }
}
