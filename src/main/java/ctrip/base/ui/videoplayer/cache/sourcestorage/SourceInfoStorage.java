/*
 * Keeps SourceInfo records keyed by URL, and frees its resources when release is called.
 */
package ctrip.base.ui.videoplayer.cache.sourcestorage;

import ctrip.base.ui.videoplayer.cache.SourceInfo;

public interface SourceInfoStorage {

    SourceInfo get(String url);
    void put(String url, SourceInfo sourceInfo);
    void release();

}
