package ctrip.base.ui.videoplayer.cache.sourcestorage;

import ctrip.base.ui.videoplayer.cache.SourceInfo;

/**
 * Storage that keeps nothing, used when source infos should not be persisted.
 */
public class NoSourceInfoStorage implements SourceInfoStorage {

    @Override
    public SourceInfo get(String url) {
        return null;
    }

    @Override
    public void put(String url, SourceInfo sourceInfo) {
    }

    @Override
    public void release() {
    }
}
