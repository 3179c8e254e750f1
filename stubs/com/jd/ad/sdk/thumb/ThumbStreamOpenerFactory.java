/* Stand-in for the JD ad SDK (com.jd.ad, not served by a registry): called members only. */
package com.jd.ad.sdk.thumb;

import java.io.File;

/** File-system access used by ThumbStreamOpener (separate so it can be replaced). */
public class ThumbStreamOpenerFactory {

    public File getFile(String path) {
        return new File(path);
    }

    public boolean isFile(File file) {
        return file.isFile();
    }

    public long getFileLength(File file) {
        return file.length();
    }
}
