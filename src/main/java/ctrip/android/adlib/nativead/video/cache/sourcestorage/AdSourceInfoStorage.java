package ctrip.android.adlib.nativead.video.cache.sourcestorage;

/**
 * Store of video source infos, keyed by URL.
 */
public interface AdSourceInfoStorage {

    AdSourceInfo get(String url);

    void put(String url, AdSourceInfo sourceInfo);

    void release();
}
