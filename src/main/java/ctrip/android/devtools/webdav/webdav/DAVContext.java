package ctrip.android.devtools.webdav.webdav;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The served tree: its root folder and the listeners told about created, changed and removed
 * resources. Maps request paths to files and back, never leaving the root.
 */
public class DAVContext {

    private final File root;
    private final List<DAVListener> listeners = new CopyOnWriteArrayList<DAVListener>();

    public DAVContext(File root) {
        this.root = root;
    }

    public File getRoot() {
        return root;
    }

    public void addListener(DAVListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(DAVListener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener about a change (one of the DAVListener constants). */
    public void notifyListeners(DAVResource resource, int action) {
        for (DAVListener listener : listeners) {
            listener.notify(resource, action);
        }
    }

    /**
     * File for a decoded request path such as "/files/a.txt". Throws 403 when the path would lead
     * outside the root (e.g. through "..").
     */
    public File toFile(String path) {
        File file = new File(root, path == null ? "" : path);
        try {
            String rootPath = root.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!filePath.equals(rootPath) && !filePath.startsWith(rootPath + File.separator)) {
                throw new DAVException(403, "Forbidden");
            }
            return new File(filePath);
        } catch (IOException e) {
            throw new DAVException(403, "Forbidden");
        }
    }

    /** Path of a file below the root, starting with "/"; folders end with "/". */
    public String toPath(File file) {
        String rootPath = root.getAbsolutePath();
        String filePath = file.getAbsolutePath();
        try {
            String canonicalRoot = root.getCanonicalPath();
            if (filePath.equals(canonicalRoot) || filePath.startsWith(canonicalRoot + File.separator)) {
                rootPath = canonicalRoot;
            }
        } catch (IOException ignored) {
            // keep the absolute root path
        }
        String rel = filePath.length() > rootPath.length() ? filePath.substring(rootPath.length()) : "";
        rel = rel.replace(File.separatorChar, '/');
        if (!rel.startsWith("/")) {
            rel = "/" + rel;
        }
        if (file.isDirectory() && !rel.endsWith("/")) {
            rel = rel + "/";
        }
        return rel;
    }
}
