package ctrip.android.adlib.nativead.video.cache.sourcestorage;

/**
 * Storage that keeps nothing: every source is looked up afresh.
 */
public class AdNoAdSourceInfoStorage implements AdSourceInfoStorage {

    @Override
    public AdSourceInfo get(String url) {
        return null;
    }

    @Override
    public void put(String url, AdSourceInfo sourceInfo) {
    }

    @Override
    public void release() {
    }
}
