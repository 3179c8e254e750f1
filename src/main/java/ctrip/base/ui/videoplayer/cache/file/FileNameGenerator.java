/*
 * Strategy that turns a source URL into the file name used for its cache.
 */
package ctrip.base.ui.videoplayer.cache.file;

public interface FileNameGenerator {
    String generate(String url);
}
