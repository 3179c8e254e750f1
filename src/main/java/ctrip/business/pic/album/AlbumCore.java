/*
 * Launches the picture selection screen and keeps the caller's result callback in a static map
 * keyed by a generated intent id; the Intent carries only that id, not the callback. create wraps
 * an AlbumConfig in an instance. start registers the callback and starts PicSelectActivity with
 * the id and the config as extras, and code holding the id fetches the callback with
 * getAlbumCallbackByIntentId. Entries stay in the map until removeAlbumCallbackByIntentId is
 * called for that id.
 */
package ctrip.business.pic.album;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.business.pic.album.core.AlbumCallback;
import ctrip.business.pic.album.core.AlbumConfig;
import ctrip.business.pic.album.ui.PicSelectActivity;

import java.util.HashMap;

public class AlbumCore {
    /**
     * Shared by all instances for the life of the process; entries leave it only through
     * removeAlbumCallbackByIntentId.
     */
    private static HashMap<String, AlbumCallback> albumCallbacksMap = new HashMap<>();
    public static ChangeQuickRedirect changeQuickRedirect;
    private AlbumConfig albumConfig;

    private AlbumCore(AlbumConfig albumConfig) {
        this.albumConfig = albumConfig;
    }

    private static AlbumCore build(AlbumConfig config) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{config}, null, changeQuickRedirect, true, 39448,
                new Class[]{AlbumConfig.class});
        if (proxyResult.isSupported) {
            return (AlbumCore) proxyResult.result;
        }
        return new AlbumCore(config);
    }

    /**
     * Instances can only be obtained here, since the constructor is private; this method delegates
     * to build.
     */
    public static AlbumCore create(AlbumConfig config) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{config}, null, changeQuickRedirect, true, 39449,
                new Class[]{AlbumConfig.class});
        if (proxyResult.isSupported) {
            return (AlbumCore) proxyResult.result;
        }
        return build(config);
    }

    /**
     * Returns null for a null id or for an id that has no registered callback.
     */
    public static AlbumCallback getAlbumCallbackByIntentId(String intentId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intentId}, null, changeQuickRedirect, true, 39452,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (AlbumCallback) proxyResult.result;
        } else if (intentId != null) {
            return albumCallbacksMap.get(intentId);
        } else {
            return null;
        }
    }

    public static void removeAlbumCallbackByIntentId(String intentId) {
        if (PatchProxy.proxy(new Object[]{intentId}, null, changeQuickRedirect, true, 39453,
                new Class[]{String.class}).isSupported) {
            return;
        }
        albumCallbacksMap.remove(intentId);
    }

    private void startAction(@NonNull Activity activity, AlbumCallback albumCallback) {
        if (PatchProxy.proxy(new Object[]{activity, albumCallback}, this, changeQuickRedirect, false, 39451,
                new Class[]{Activity.class, AlbumCallback.class}).isSupported) {
            return;
        }
        // The id is the current time in milliseconds as text, so two starts in the same
        // millisecond get the same key and the later callback replaces the earlier one.
        String intentId = "" + System.currentTimeMillis();
        albumCallbacksMap.put(intentId, albumCallback);
        Intent intent = new Intent();
        intent.putExtra("intent_id_key", intentId);
        intent.putExtra("AlbumConfig", this.albumConfig);
        // This comes from a second clock read, so it can be a few milliseconds later than the
        // value inside the id.
        intent.putExtra("CallTimeMillis", System.currentTimeMillis());
        intent.setClass(activity, PicSelectActivity.class);
        activity.startActivity(intent);
    }

    public void start(@NonNull Activity activity, AlbumCallback albumCallback) {
        if (PatchProxy.proxy(new Object[]{activity, albumCallback}, this, changeQuickRedirect, false, 39450,
                new Class[]{Activity.class, AlbumCallback.class}).isSupported) {
            return;
        }
        startAction(activity, albumCallback);
    }
}
