/*
 * Checks a bundle's bytes against an RSA SHA-256 signature, found by package name in a JSON array
 * read from the "signs" asset. The array is parsed on the first lookup and cached in a static
 * field until destroy clears it. Verification passes without checking when the build time contains
 * "TEST", and fails when the build ID is empty. Every failure is reported as an
 * "o_sign_verify_fail" trace carrying the package name.
 */
package ctrip.android.bundle.util;

import android.content.res.AssetManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Package;
import ctrip.android.bundle.ubt.ActionLogInfo;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Cached contents of the signs asset: an array of objects whose keys have the form
     * "<package_with_underscores>.so" and whose values are signature strings. It stays null until
     * a parse succeeds.
     */
    private static JSONArray singInfoArray = null;

    /**
     * Clearing the cache makes the next signature lookup reread and reparse the asset.
     */
    public static void destroy() {
        singInfoArray = null;
    }

    /**
     * The result starts as false, so an empty build ID or any exception during verification
     * returns false. Example: for str "a.b" with a build time that lacks "TEST", bArr is checked
     * against the signature stored under "a_b.so".
     */
    public static boolean isValid(String str, byte[] bArr) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str, bArr}, null, changeQuickRedirect, true, 9394, new Class[]{String.class, byte[].class});
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean z = false;
        System.currentTimeMillis();
        if (!StringUtil.isEmpty(Package.getPackageBuildID())) {
            String packageBuildTime = Package.getPackageBuildTime();
            LogUtil.e("getPackageBuildTime = " + packageBuildTime);
            if (packageBuildTime != null && packageBuildTime.contains("TEST")) {
                z = true;
            } else {
                try {
                    z = RSAUtil.RSAVerifyBySHA256(bArr, RSAUtil.getGeneralPubKey(), getSoSignedValue(str));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The failure is logged before returning so that each failed check can be traced back to
        // its package name.
        if (!z) {
            HashMap hashMap = new HashMap();
            hashMap.put("packageName", str);
            ActionLogInfo.instance().logTrace("o_sign_verify_fail", hashMap, null);
        }
        return z;
    }

    /**
     * Returns "" for empty input or when no entry matches. Once the cache is set, only the cache
     * is searched, and a miss is not retried against the asset. On first use the whole asset is
     * read into memory and parsed, and the first object holding the key supplies the value. The
     * array is cached even if the key was absent. A read or parse error leaves the cache null, so
     * the next call tries the asset again.
     */
    private static String getSoSignedValue(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 9395, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (StringUtil.isEmpty(str)) {
            return "";
        } else {
            // Example: "ctrip.demo" gives the key "ctrip_demo.so".
            String str2 = str.replace('.', '_') + ".so";
            String str3 = "";
            int i = 0;
            if (singInfoArray != null && singInfoArray.length() > 0) {
                while (true) {
                    if (i >= singInfoArray.length()) {
                        break;
                    }
                    JSONObject optJSONObject = singInfoArray.optJSONObject(i);
                    if (optJSONObject != null && optJSONObject.has(str2)) {
                        str3 = optJSONObject.optString(str2);
                        break;
                    }
                    i++;
                }
                return str3;
            }
            AssetManager assets = FoundationContextHolder.context.getAssets();
            try {
                InputStream open = assets.open("signs");
                byte[] bArr = new byte[1024];
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                int read;
                while ((read = open.read(bArr)) != -1) {
                    byteArrayOutputStream.write(bArr, 0, read);
                }
                open.close();
                byteArrayOutputStream.close();
                // The asset bytes are decoded with the platform default charset before JSON
                // parsing.
                JSONArray jSONArray = new JSONArray(new String(byteArrayOutputStream.toByteArray()));
                while (true) {
                    if (i >= jSONArray.length()) {
                        break;
                    }
                    JSONObject optJSONObject2 = jSONArray.optJSONObject(i);
                    if (optJSONObject2 != null && optJSONObject2.has(str2)) {
                        str3 = optJSONObject2.getString(str2);
                        break;
                    }
                    i++;
                }
                // The cache is set only after the asset has been read and parsed without error.
                singInfoArray = jSONArray;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e2) {
                e2.printStackTrace();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            return str3;
        }
    }
}
