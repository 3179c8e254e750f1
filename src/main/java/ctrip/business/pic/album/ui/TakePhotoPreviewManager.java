/*
 * Opens the photo preview page in one of two ways and holds a static map of preview callbacks
 * keyed by intent id. Both entry points build the same intent through getIntent. From an activity
 * it passes the caller's intent id, turns editing off and starts the page plainly. From a fragment
 * it starts the page for a result with request code 272 and a caller-chosen edit flag.
 * getCallbackByIntentId reads the map.
 */
package ctrip.business.pic.album.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.album.core.AlbumFilterConfig;
import ctrip.business.pic.album.model.TakePhotoResultInfo;

import java.util.HashMap;

public class TakePhotoPreviewManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so entries live for the whole process and are shared by every caller.
     */
    private static final HashMap<String, TakePhotoPreviewCallback> takePhotoPreviewCallbacksMap = new HashMap<>();

    public interface TakePhotoPreviewCallback {
        void onClickEditBtn();

        void onResult(TakePhotoResultInfo takePhotoResultInfo);
    }

    public static TakePhotoPreviewCallback getCallbackByIntentId(String str) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 40069, new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (TakePhotoPreviewCallback) proxyResult.result;
        } else if (str != null) {
            return takePhotoPreviewCallbacksMap.get(str);
        } else {
            return null;
        }
    }

    private static Intent getIntent(Activity activity, String str, AlbumFilterConfig albumFilterConfig, TakePhotoResultInfo takePhotoResultInfo, boolean z) {
        // The boolean is boxed as a Byte, 1 or 0, only to pass it through the patch proxy.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, str, albumFilterConfig, takePhotoResultInfo, new Byte(z ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 40072, new Class[]{Activity.class, String.class, AlbumFilterConfig.class, TakePhotoResultInfo.class, Boolean.TYPE});
        if (proxyResult.isSupported) {
            return (Intent) proxyResult.result;
        }
        Intent intent = new Intent(activity, TakePhotoPreviewActivity.class);
        // These extra keys must match the ones TakePhotoPreviewActivity reads in initConfigData,
        // or the preview gets nulls and defaults.
        intent.putExtra("intent_id_key", str);
        intent.putExtra("Take_PhotoResultInfo_key", takePhotoResultInfo);
        intent.putExtra("mFlterConfig", albumFilterConfig);
        intent.putExtra("isCanEditImage", z);
        return intent;
    }

    static void toTakePhotoPreviewWithCameraIntentId(Activity activity, String str, AlbumFilterConfig albumFilterConfig, TakePhotoResultInfo takePhotoResultInfo) {
        // Nothing starts for a null or finishing activity.
        if (!PatchProxy.proxy(new Object[]{activity, str, albumFilterConfig, takePhotoResultInfo}, null, changeQuickRedirect, true, 40071, new Class[]{Activity.class, String.class, AlbumFilterConfig.class, TakePhotoResultInfo.class}).isSupported && activity != null && !activity.isFinishing()) {
            activity.startActivity(getIntent(activity, str, albumFilterConfig, takePhotoResultInfo, false));
        }
    }

    static void toTakePhotoPreviewWithRequestCode(Fragment fragment, AlbumFilterConfig albumFilterConfig, TakePhotoResultInfo takePhotoResultInfo, boolean z) {
        // Nothing starts when the fragment or its activity is null, so a detached fragment is
        // skipped silently.
        if (!PatchProxy.proxy(new Object[]{fragment, albumFilterConfig, takePhotoResultInfo, new Byte(z ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 40070, new Class[]{Fragment.class, AlbumFilterConfig.class, TakePhotoResultInfo.class, Boolean.TYPE}).isSupported && fragment != null && fragment.getActivity() != null) {
            // The fragment's onActivityResult receives the page's choice under request code 272.
            fragment.startActivityForResult(getIntent(fragment.getActivity(), "", albumFilterConfig, takePhotoResultInfo, z), 272);
        }
    }
}
