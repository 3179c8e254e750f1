/*
 * Loads the emoticon package list from a JSON file and indexes every emoticon by its code. It
 * prefers a downloaded copy located through the current config and falls back to the bundled asset
 * copy. The single instance does all loading in its initializer, so config and isLoadDownloadFile
 * are settled before any getter runs. That flag then steers getEmojiURI and getFileBitmap to
 * either the download directory or the asset "emoticon/" folder. Relative paths come from
 * getEmojiFileChildPath and getTabFileChildPath.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.emoticonkeyboard.EmoticonKeyboardUtils;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.Emoticon;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.EmoticonConfigModel;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.EmoticonPackage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmoticonManager {
    /**
     * Checked at the start of most methods; when PatchProxy reports the call as supported, its
     * result is returned instead of running the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    static volatile EmoticonManager INSTANCE;
    /**
     * Keyed by Emoticon.code; when two emoticons share a code, the later one in JSON order
     * replaces the earlier.
     */
    private final Map<String, Emoticon> emojiMap = new HashMap<>();
    private List<EmoticonPackage> emoticonPackages;
    /**
     * Set only when the downloaded JSON parsed to a non-empty list; it picks the download or asset
     * root for every image and URI lookup.
     */
    private boolean isLoadDownloadFile = false;  // 当没能加载下载的文件时，应还原配置
    private EmoticonConfigModel config;

    public EmoticonConfigModel getConfig() {
        return config;
    }

    private File getEmoticonDirVDownload() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31608, new Class[0]);
        if (result.isSupported) {
            return (File) result.result;
        }
        // Reads config at call time, so after init swaps in a default model the directory follows
        // that new model.
        return EmoticonDataManager.getEmoticonDir(config);
    }

    private String getEmoticonDirVAsset() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31609, new Class[0]);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Prefix shared by the JSON and image lookups in assets, giving for example
        // "emoticon/ct_emoji_all_stickers.json".
        return "emoticon" + File.separator;
    }

    public static EmoticonManager getInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31603, new Class[0]);
        if (result.isSupported) {
            return (EmoticonManager) result.result;
        }
        if (INSTANCE == null) {
            synchronized (EmoticonManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EmoticonManager();
                }
            }
        }
        return INSTANCE;
    }

    private String getJson(Reader reader) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{reader}, this, changeQuickRedirect, false, 31605, new Class[]{Reader.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Lines are joined without their line breaks, which JSON parsing tolerates; 250 * 75 only
        // presizes the buffer to 18750 chars.
        StringBuilder content = new StringBuilder(250 * 75);
        BufferedReader br = new BufferedReader(reader);
        String line;
        while ((line = br.readLine()) != null) {
            content.append(line);
        }
        return content.toString();
    }

    private String getJsonFileName() {
        return "ct_emoji_all_stickers.json";
    }

    private String getTabFileChildPath(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 31614, new Class[]{String.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        return "tabPicture" + File.separator + url;
    }

    {
        // Runs on construction, which getInstance limits to one instance; init reads config, so
        // this assignment must come first.
        config = EmoticonInnerConfig.getCurrentConfig();
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31604, new Class[0]).isSupported) {
            return;
        }
        try {
            Context mContext = EmoticonKeyboardUtils.getApp();
            // 如果存在下载的配置，按照下载路径加载
            if (config.subDirName != null) {
                try {
                    emoticonPackages = JSON.parseArray(getJson(new FileReader(new File(EmoticonDataManager.getEmoticonDir(config), getJsonFileName()))), EmoticonPackage.class);
                } catch (Exception e) {
                    // Read or parse failures on the downloaded file are swallowed here so the
                    // asset fallback below can run.
                    emoticonPackages = null;
                }
            }
            // An empty downloaded list is neither flagged nor replaced by the asset copy (only
            // null is), which leaves no emoticons.
            if ((emoticonPackages != null) && !emoticonPackages.isEmpty()) {
                isLoadDownloadFile = true;
            }

            // 如果没能加载下载的json，则从asset目录加载
            if (emoticonPackages == null) {
                emoticonPackages = JSON.parseArray(getJson(new InputStreamReader(mContext.getAssets().open(getEmoticonDirVAsset() + getJsonFileName()))), EmoticonPackage.class);
            }
            // 加载成功后，将所有表情记录到map中
            for (EmoticonPackage emoticonPackage : emoticonPackages) {
                for (Emoticon emoticon : emoticonPackage.emoticons) {
                    emojiMap.put(emoticon.code, emoticon);
                }
            }
        } catch (Exception e) {
            // 如果下载的文件读取失败，使用默认配置读取
            if (isLoadDownloadFile) {
                EmoticonInnerConfig.setCurrentConfig(config = new EmoticonConfigModel());
                isLoadDownloadFile = false;
                emoticonPackages = null;
                init();
            } else {
                // Keeps emoticonPackages non-null after a failed asset load.
                emoticonPackages = new ArrayList<>();
            }
        }
    }

    public Bitmap getEmojiBitmap(Emoticon emoticon, int size) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{emoticon, new Integer(size)}, this, changeQuickRedirect, false, 31610, new Class[]{Emoticon.class, Integer.TYPE});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        return getFileBitmap(getEmojiFileChildPath(emoticon), size);
    }

    public String getEmojiFileChildPath(Emoticon emoticon) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{emoticon}, this, changeQuickRedirect, false, 31611, new Class[]{Emoticon.class});
        if (result.isSupported) {
            return (String) result.result;
        }
        // Relative to whichever root is in use; for example, img "smile.png" gives
        // "emoji/smile.png".
        return "emoji" + File.separator + emoticon.img;
    }

    public URI getEmojiURI(Emoticon emoticon) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{emoticon}, this, changeQuickRedirect, false, 31607, new Class[]{Emoticon.class});
        if (result.isSupported) {
            return (URI) result.result;
        }
        if (isLoadDownloadFile) { // 在下载路径中加载
            return new File(getEmoticonDirVDownload(), getEmojiFileChildPath(emoticon)).toURI();
        } else {// 使用asset路径
            return URI.create("asset:///" + getEmoticonDirVAsset() + getEmojiFileChildPath(emoticon));
        }
    }


    public Emoticon getEmoticon(String code) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{code}, this, changeQuickRedirect, false, 31606, new Class[]{String.class});
        if (result.isSupported) {
            return (Emoticon) result.result;
        }
        // Returns null for a code that no loaded emoticon had.
        return emojiMap.get(code);
    }

    public List<EmoticonPackage> getEmoticonPackages() {
        return emoticonPackages;
    }

    /**
     * 按相对路径解码位图，加载了下载的文件时从下载路径读取，否则从asset目录读取。
     * 使用说明：<br>
     * path在emoji部分见 {@link #getEmojiFileChildPath(Emoticon)}。<br>
     * path在tab部分见 {@link #getTabFileChildPath(String)}。<br>
     *
     * @param path 文件相对路径（具体路径解析规约，见上）。
     * @param size 压缩后的图片大小(要限制图片大小，不然大图会OOM)。
     * @return 读取或解码失败时返回null
     */
    public Bitmap getFileBitmap(String path, int size) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, new Integer(size)}, this, changeQuickRedirect, false, 31612, new Class[]{String.class, Integer.TYPE});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // The first pass decodes only bounds, reading outWidth without allocating pixels.
            // inSampleSize is then max(1, outWidth / size): 300 and 100 give 3, which the decoder
            // rounds down to 2, while 64 and 100 give 0, raised to 1. A size of 0 throws
            // ArithmeticException, which ends as null.
            options.inJustDecodeBounds = true;
            if (isLoadDownloadFile) {// 在下载路径中加载
                String absolutePath = new File(getEmoticonDirVDownload(), path).getAbsolutePath();
                BitmapFactory.decodeFile(absolutePath, options);
                options.inSampleSize = Math.max(1, options.outWidth / size);
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(absolutePath, options);
            } else { // 在asset目录中加载
                path = getEmoticonDirVAsset() + path;
                AssetManager assets = EmoticonKeyboardUtils.getApp().getResources().getAssets();
                // The bounds pass consumes the stream, so the asset is opened a second time for
                // the real decode; try-with-resources closes both.
                try (InputStream in = assets.open(path)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inSampleSize = Math.max(1, options.outWidth / size);
                options.inJustDecodeBounds = false;
                try (InputStream in = assets.open(path)) {
                    return BitmapFactory.decodeStream(in, null, options);
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    // 获取tab图片的位图
    public Bitmap getTabBitmap(String url, int size) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, new Integer(size)}, this, changeQuickRedirect, false, 31613, new Class[]{String.class, Integer.TYPE});
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        // Tab images sit under "tabPicture/" in the same root that isLoadDownloadFile selects.
        return getFileBitmap(getTabFileChildPath(url), size);
    }
}
