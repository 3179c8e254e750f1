package ctrip.android.devtools.webdav.webdav;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Date;
import java.util.Locale;

/**
 * A file or folder of the served tree as WebDAV sees it: its path, type, size, dates and ETag.
 */
public class DAVResource {

    private final DAVContext context;
    private final File file;

    public DAVResource(DAVContext context, File file) {
        this.context = context;
        this.file = file;
    }

    public DAVContext getContext() {
        return context;
    }

    public File getFile() {
        return file;
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isCollection() {
        return file.isDirectory();
    }

    /** Request path of this resource, e.g. "/files/a.txt" or "/files/". */
    public String getPath() {
        return context.toPath(file);
    }

    public String getDisplayName() {
        return file.equals(context.toFile("/")) ? "/" : file.getName();
    }

    public long getContentLength() {
        return file.isDirectory() ? 0 : file.length();
    }

    /** Null for a resource that does not exist. */
    public Date getLastModified() {
        long time = file.lastModified();
        return time == 0 ? null : new Date(time);
    }

    /** Weak validator from size and modification time; null for a missing resource. */
    public String getETag() {
        if (!file.exists()) {
            return null;
        }
        return "\"" + Long.toHexString(file.length()) + "-" + Long.toHexString(file.lastModified()) + "\"";
    }

    /** MIME type from the file extension; folders have none. */
    public String getContentType() {
        if (file.isDirectory()) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        }
        return type != null ? type : "application/octet-stream";
    }
}
