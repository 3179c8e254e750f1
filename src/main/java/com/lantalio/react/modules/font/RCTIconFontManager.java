/*
 * Exposes to JavaScript a method that takes a map from font family names to URLs and caches one
 * Typeface per family in YReactFontManager. For each entry it first tries a font bundled in the
 * app assets, but only when the URL starts with the frame font prefix. Otherwise it downloads the
 * URL, writes the bytes to a file, builds a Typeface from that file and deletes it. The whole call
 * is skipped when the manager reports that it already holds the given families.
 */
package com.lantalio.react.modules.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.lantalio.react.utils.QHyNetWorkUtil;
import com.cyvabex.core.base.YReactFontManager;
import com.cyvabex.core.log.Timber;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class RCTIconFontManager extends ReactContextBaseJavaModule {
    private static final String FONT_PATH = "fonts/";
    private static final String FRAME_FONT_URL = "http://s.static.example/react_native/";
    private static final String MODULE_NAME = "IconFontManager";
    private static final String TAG = "RCTIconFontManager";

    public RCTIconFontManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Collects every key of the map. Returns false when YReactFontManager reports containing that
     * list of families, and performLoadFonts then returns without loading any entry.
     */
    private boolean shouldLoaded(ReadableMap fontDatas) {
        List<String> keys = new ArrayList<>();
        for (ReadableMapKeySetIterator iter = fontDatas.keySetIterator(); iter.hasNextKey(); iter = iter) {
            keys.add(iter.nextKey());
        }
        return !YReactFontManager.getInstance().containsFontFamily(keys);
    }

    @ReactMethod
    public void performLoadFonts(ReadableMap fontDatas) {
        if (fontDatas == null || !shouldLoaded(fontDatas)) {
            return;
        }
        Timber.tag(TAG).d("performLoadFonts", new Object[0]);
        for (ReadableMapKeySetIterator iter = fontDatas.keySetIterator(); iter.hasNextKey(); iter = iter) {
            final String fontFamily = iter.nextKey();
            if (fontFamily != null) {
                String requestUrl = fontDatas.getString(fontFamily);
                // For a URL with the frame font prefix, the segment after the last slash names an
                // asset. For example, a URL ending in /icons.ttf loads fonts/icons.ttf.
                if (!TextUtils.isEmpty(requestUrl) && requestUrl.startsWith(FRAME_FONT_URL)) {
                    int index = requestUrl.lastIndexOf("/");
                    if (index >= 0) {
                        String fontPath = requestUrl.substring(index + 1);
                        try {
                            Typeface font = Typeface.createFromAsset(getReactApplicationContext().getAssets(), FONT_PATH + fontPath);
                            if (font != null) {
                                // A font found in the assets is cached under style
                                // Integer.MAX_VALUE and skips the network. A missing asset or a
                                // thrown exception falls through to the download below.
                                YReactFontManager.getInstance().cacheFont(fontFamily, Integer.MAX_VALUE, font);
                                continue;
                            }
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    }
                }
                // The download runs asynchronously. On success the callback caches whatever
                // createTypefaceFromResponse returns, which is null when the family name is
                // rejected or no file could be produced. On failure it only logs the URL.
                QHyNetWorkUtil.request(fontDatas.getString(fontFamily), new QHyNetWorkUtil.Callback() {
                    @Override
                    public void onSuccess(String url, QHyNetWorkUtil.QResponse response) {
                        Typeface tf = RCTIconFontManager.this.createTypefaceFromResponse(fontFamily, response);
                        YReactFontManager.getInstance().cacheFont(fontFamily, Integer.MAX_VALUE, tf);
                    }

                    @Override
                    public void onFailure(String url, Exception e2) {
                        Timber.e(e2, "请求IconFont失败，url: %s", url);
                    }
                });
            }
        }
    }

    /**
     * Streams the response into a file named after the family and builds a Typeface from that
     * file. Returns null for a family that isn't a plain file name, or when no file exists after
     * every attempt.
     */
    private Typeface createTypefaceFromResponse(String fontFamily, QHyNetWorkUtil.QResponse response) {
        Typeface tempTypeface = null;
        File file = null;
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        if (!isPlainFileName(fontFamily)) {
            Timber.tag(TAG).d("invalid font family name for file: %s", fontFamily);
            return null;
        }
        try {
            try {
                // File.createTempFile throws for a prefix shorter than three characters. A family
                // such as "ab" therefore moves on to the fixed font directories below.
                file = File.createTempFile(fontFamily, null);
            } catch (Exception e) {
                Timber.e(e);
                file = null;
            }
            // Fall back to external font directories when no temp file is available
            if (file == null || !file.exists()) {
                try {
                    file = new File("/mnt/sdcard-ext/font", fontFamily);
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
            if (file == null || !file.exists()) {
                try {
                    file = new File("/mnt/emmc/font", fontFamily);
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
            input = new BufferedInputStream(response.getInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buffer = new byte[4096];
            while (true) {
                int length = input.read(buffer);
                if (length <= 0) {
                    break;
                }
                output.write(buffer, 0, length);
            }
            output.flush();
        } catch (Exception e) {
            Timber.tag(TAG).d("write ttf data to tempfile fail", new Object[0]);
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
        // The Typeface is created before the file is deleted. The file is removed even when it
        // came from one of the fixed font directories.
        if (file != null && file.exists()) {
            tempTypeface = Typeface.createFromFile(file);
            file.delete();
        }
        return tempTypeface;
    }

    /**
     * Accepts only a non-empty name with no directory part that is neither . nor .. For example,
     * "icons" passes, but "a/icons" fails because getName returns "icons". This keeps the name
     * from pointing outside the chosen directory.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name)
                && name.equals(new File(name).getName())
                && !".".equals(name)
                && !"..".equals(name);
    }

    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
