package com.lantalio.hy.res;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.res.logger.Timber;
import com.lantalio.hy.res.model.HybridInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Registry of the installed offline packages (QP). A package is a zip file
 * (&lt;files&gt;/hyres/&lt;hybridId&gt;.qp) holding "manifest.json":
 * {"hybridid", "version", "md5", "map": {url: entry}, "extra": {...}}. Web views and React Native
 * ask it for the local copy of a url (getResByUrl) before going to the network.
 */
public class HybridManager {
    public static final String DIR_NAME = "hyres";
    public static final String SUFFIX = ".qp";
    public static final String MANIFEST = "manifest.json";

    private static volatile HybridManager instance;

    private final Map<String, HybridInfo> infos = new HashMap<>();
    /** url without query/fragment -> hybridId */
    private final Map<String, String> urlIndex = new HashMap<>();
    private boolean loaded;

    public static HybridManager getInstance() {
        if (instance == null) {
            synchronized (HybridManager.class) {
                if (instance == null) {
                    instance = new HybridManager();
                }
            }
        }
        return instance;
    }

    /** The folder the packages are installed in, or null before HyResInitializer has a context. */
    public static File getPackageDir() {
        Context context = HyResInitializer.getContext();
        return context == null ? null : new File(context.getFilesDir(), DIR_NAME);
    }

    private synchronized void ensureLoaded() {
        if (loaded) {
            return;
        }
        File dir = getPackageDir();
        if (dir == null) {
            return;
        }
        loaded = true;
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(SUFFIX)) {
                register(file);
            }
        }
    }

    /**
     * Reads the manifest of a package file and registers it, replacing an older version of the
     * same hybridId. Returns the registered info, or null when the file is not a valid package.
     */
    public synchronized HybridInfo register(File file) {
        JSONObject manifest = readManifest(file);
        if (manifest == null || TextUtils.isEmpty(manifest.getString("hybridid"))) {
            Timber.e("invalid qp package " + file);
            return null;
        }
        HybridInfo info = new HybridInfo(manifest.getString("hybridid"), manifest.getIntValue("version"));
        info.path = file.getAbsolutePath();
        info.setMd5(manifest.getString("md5"));
        info.setManifest(manifest);
        HybridInfo old = infos.get(info.hybridId);
        if (old != null && old.version > info.version) {
            return old;
        }
        unindex(info.hybridId);
        infos.put(info.hybridId, info);
        JSONObject map = manifest.getJSONObject("map");
        if (map != null) {
            for (String url : map.keySet()) {
                urlIndex.put(stripUrl(url), info.hybridId);
            }
        }
        return info;
    }

    /** Forgets a package (its file is left to the caller). */
    public synchronized void unregister(String hybridId) {
        unindex(hybridId);
        infos.remove(hybridId);
    }

    private void unindex(String hybridId) {
        List<String> remove = new ArrayList<>();
        for (Map.Entry<String, String> e : urlIndex.entrySet()) {
            if (e.getValue().equals(hybridId)) {
                remove.add(e.getKey());
            }
        }
        for (String key : remove) {
            urlIndex.remove(key);
        }
    }

    public synchronized List<HybridInfo> getHybridInfos() {
        ensureLoaded();
        return new ArrayList<>(infos.values());
    }

    public synchronized HybridInfo getHybridInfoById(String hybridId) {
        ensureLoaded();
        return hybridId == null ? null : infos.get(hybridId);
    }

    /** An info for a package not installed yet: version 0, so any server version is newer. */
    public HybridInfo getDefaultHybridInfo(String hybridId) {
        return new HybridInfo(hybridId, 0);
    }

    /** The "extra" object of the package's manifest, or null. */
    public JSONObject getExtraByHyId(String hybridId) {
        HybridInfo info = getHybridInfoById(hybridId);
        return info == null || info.getManifest() == null ? null : info.getManifest().getJSONObject("extra");
    }

    /** The hybridId of the package that serves this url, or null. */
    public synchronized String getHybrididByUrl(String url) {
        ensureLoaded();
        return url == null ? null : urlIndex.get(stripUrl(url));
    }

    /**
     * Like getHybrididByUrl, but a "hybridid" query parameter of the url names the package first.
     */
    public String getHybrididByUrlandParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            String param = Uri.parse(url).getQueryParameter("hybridid");
            if (!TextUtils.isEmpty(param) && getHybridInfoById(param) != null) {
                return param;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return getHybrididByUrl(url);
    }

    /** Every url the package serves. */
    public List<String> getUrlsByHyId(String hybridId) {
        List<String> ret = new ArrayList<>();
        HybridInfo info = getHybridInfoById(hybridId);
        if (info != null && info.getManifest() != null && info.getManifest().getJSONObject("map") != null) {
            ret.addAll(info.getManifest().getJSONObject("map").keySet());
        }
        return ret;
    }

    /** The local copy of a url from its package, or null when no package serves it. */
    public WebResourceResponse getResByUrl(String url) {
        String hybridId = getHybrididByUrl(url);
        if (hybridId == null) {
            return null;
        }
        HybridInfo info = getHybridInfoById(hybridId);
        if (info == null || info.getManifest() == null) {
            return null;
        }
        JSONObject map = info.getManifest().getJSONObject("map");
        String entryName = null;
        if (map != null) {
            for (String key : map.keySet()) {
                if (stripUrl(key).equals(stripUrl(url))) {
                    entryName = map.getString(key);
                    break;
                }
            }
        }
        if (entryName == null) {
            return null;
        }
        byte[] data = readEntry(new File(info.path), entryName);
        if (data == null) {
            return null;
        }
        return new WebResourceResponse(getMimeType(entryName), "UTF-8", new ByteArrayInputStream(data));
    }

    private static String getMimeType(String name) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(name);
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (mime == null) {
            if ("js".equalsIgnoreCase(ext)) {
                mime = "application/javascript";
            } else if ("css".equalsIgnoreCase(ext)) {
                mime = "text/css";
            } else if ("html".equalsIgnoreCase(ext) || "htm".equalsIgnoreCase(ext)) {
                mime = "text/html";
            } else {
                mime = "application/octet-stream";
            }
        }
        return mime;
    }

    private static String stripUrl(String url) {
        int cut = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) {
            cut = q;
        }
        if (h >= 0 && h < cut) {
            cut = h;
        }
        String ret = url.substring(0, cut);
        int scheme = ret.indexOf("://");
        return scheme >= 0 ? ret.substring(scheme + 3) : ret;
    }

    static JSONObject readManifest(File file) {
        byte[] data = readEntry(file, MANIFEST);
        if (data == null) {
            return null;
        }
        try {
            return JSON.parseObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    private static byte[] readEntry(File file, String entryName) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (ZipFile zip = new ZipFile(file)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            }
        } catch (IOException e) {
            Timber.e(e, "read " + entryName + " from " + file);
            return null;
        }
    }
}
