/*
 * Chooses the access string for the Google map. It takes the first entry of the given list, falls
 * back to the first entry of CTMapConfig.getGoogleKeys(), and falls back again to a string
 * resource when the chosen entry is null or empty.
 */
package ctrip.android.map.google;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CTMapConfig;
import ctrip.android.map.R;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;

public class CGoogleMapAccess {
    public static ChangeQuickRedirect changeQuickRedirect;
    CGoogleMapAccess() {

    }

     static String getAccess(ArrayList<String> keys){
         PatchProxyResult result = PatchProxy.proxy(new Object[]{keys}, null, changeQuickRedirect, true, 11888, new Class[]{ArrayList.class});
         if (result.isSupported) {
             return (String) result.result;
         }
         String access;
         // Only a null or empty argument falls back to the configured list. A non-empty argument
         // whose first entry is empty skips the configured list and goes straight to the resource
         // string.
         if (keys == null || keys.size() == 0) {
             keys = CTMapConfig.getGoogleKeys();
         }
         if (keys != null && keys.size() > 0) {
             access = keys.get(0);
         } else {
             access = null;
         }

         if (TextUtils.isEmpty(access)) {
             access = FoundationContextHolder.getContext().getString(R.string.common_g_access_string);
         }

         return access;
    }


}
