/*
 * Keeps the vendor push token and a separate token tagged with the GL_ prefix in one private
 * SharedPreferences file. Each saved token is announced by broadcast to the app's own package.
 * Readers return an empty string when a token was never stored, and hasTokens is true if either
 * token is non-empty.
 */
package ctrip.android.pushsdkv2.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class StorageUtil {

    private static final String PUSHSDK_V2_KEY = "com_pushsdk_v2_key";
    private static final String TOKEN_KEY = "token_key";
    private static final String GOOGLE_TOKEN_KEY = "google_token_key";

    private static final String TURN_OFF_KEY = "turn_off_key";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getPushToken(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25391, new Class[]{Context.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // The empty default means a token that was never stored reads as an empty string, never
        // null.
        return context.getSharedPreferences(PUSHSDK_V2_KEY, Context.MODE_PRIVATE).getString(TOKEN_KEY, "");
    }


    public static String getGooglePushToken(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25392, new Class[]{Context.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return  context.getSharedPreferences(PUSHSDK_V2_KEY, Context.MODE_PRIVATE).getString(GOOGLE_TOKEN_KEY, "");
    }


    public static boolean hasTokens(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 25393, new Class[]{Context.class});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Either token alone is enough; if both are empty or unset the result is false.
        return !TextUtils.isEmpty(getPushToken(context)) || !TextUtils.isEmpty(getGooglePushToken(context));
    }



    public static void savePushToken(Context context, String token, String pre) {
        if (PatchProxy.proxy(new Object[]{context, token, pre}, null, changeQuickRedirect, true, 25394, new Class[]{Context.class, String.class, String.class}).isSupported) {
            return;
        }

        String type = "Brand";
        // Only the prefix GL_, in any letter case, selects the second key. A null or any other
        // prefix writes TOKEN_KEY and reports the type Brand.
        boolean googleFlag = (pre != null && "GL_".equalsIgnoreCase(pre));
        if (googleFlag) {
            // commit writes synchronously, so a receiver that reads the preferences after the
            // broadcast already sees the new token.
            context.getSharedPreferences(PUSHSDK_V2_KEY, Context.MODE_PRIVATE).edit().putString(GOOGLE_TOKEN_KEY, token).commit();
            type = "Google";
        } else {
            context.getSharedPreferences(PUSHSDK_V2_KEY, Context.MODE_PRIVATE).edit().putString(TOKEN_KEY, token).commit();
        }
        Intent intent = new Intent();
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        intent.setAction("ctrip.android.push.pushsdkv2.TOKEN");
        intent.putExtra("token", token);
        // type carries the string set above for whichever key was written, so receivers can tell
        // the two tokens apart.
        intent.putExtra("type", type);

        context.sendBroadcast(intent);


    }

}
