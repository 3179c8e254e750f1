package ctrip.android.adlib.nativead.video.cache.sourcestorage;

/**
 * What is known about a video source: its URL, length in bytes and mime type.
 */
public class AdSourceInfo {
    public final String url;
    public final long length;
    public final String mime;

    public AdSourceInfo(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}
