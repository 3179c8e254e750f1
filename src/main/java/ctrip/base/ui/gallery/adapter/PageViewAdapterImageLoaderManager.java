/*
 * Keeps image-loader data sources keyed by URL so every pending load can be closed at once. Every
 * method is synchronized. After stopAllImageLoader sets hasCallStopAll, the flag stays true: later
 * adds close their source at once, and removes do nothing.
 */
package ctrip.base.ui.gallery.adapter;

import android.text.TextUtils;

import com.facebook.datasource.DataSource;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageViewAdapterImageLoaderManager {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Adding the same URL twice replaces the stored entry.
     */
    private Map<String, DataSource> mImageLoaderDataSources = new ConcurrentHashMap<>();
    private volatile boolean hasCallStopAll = false;

    public synchronized void addDataSource(String url, DataSource dataSource) {
        if (PatchProxy.proxy(new Object[]{url, dataSource}, this, changeQuickRedirect, false, 32577, new Class[]{String.class, DataSource.class}).isSupported) {
            return;
        }
        // After stop, a new source is closed instead of stored. A null source throws here, and the
        // empty catch swallows it.
        if (hasCallStopAll){
            try {
                dataSource.close();
            } catch (Exception e) {
            }
        } else {
            // A null source, or a null or empty URL, is silently not tracked.
            if (dataSource != null && !TextUtils.isEmpty(url)) {
                mImageLoaderDataSources.put(url, dataSource);
            }
        }
    }

    public synchronized void removeDataSource(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 32578, new Class[]{String.class}).isSupported) {
            return;
        }
        // After stop, the map has already been cleared, so there is nothing to remove.
        if (hasCallStopAll) return;
        if (!TextUtils.isEmpty(url)) {
            mImageLoaderDataSources.remove(url);
        }
    }

    public synchronized void stopAllImageLoader() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 32579, new Class[0]).isSupported) {
            return;
        }
        hasCallStopAll = true;
        // A single try wraps the loop, so an exception from one close ends the loop. The map is
        // cleared afterwards either way.
        try {
            for (String url : mImageLoaderDataSources.keySet()) {
                mImageLoaderDataSources.get(url).close();
            }
        } catch (Exception e) {
        }
        mImageLoaderDataSources.clear();

    }

}
