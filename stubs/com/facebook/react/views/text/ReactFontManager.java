// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.views.text;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.SparseArray;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds and caches typefaces by family and style. The CRN fork also looks for the font file under
 * the bundle's module path before the app assets.
 */
public class ReactFontManager {

    private static final String[] EXTENSIONS = {"", "_bold", "_italic", "_bold_italic"};
    private static final String[] FILE_EXTENSIONS = {".ttf", ".otf"};
    private static final String FONTS_ASSET_PATH = "fonts/";

    private static ReactFontManager sReactFontManagerInstance;

    private final Map<String, SparseArray<Typeface>> mFontCache = new HashMap<>();

    public static synchronized ReactFontManager getInstance() {
        if (sReactFontManagerInstance == null) {
            sReactFontManagerInstance = new ReactFontManager();
        }
        return sReactFontManagerInstance;
    }

    public Typeface getTypeface(String fontFamilyName, int style, AssetManager assetManager) {
        return getTypeface(fontFamilyName, style, assetManager, null);
    }

    public synchronized Typeface getTypeface(String fontFamilyName, int style, AssetManager assetManager, String basePath) {
        SparseArray<Typeface> styles = mFontCache.get(fontFamilyName);
        if (styles == null) {
            styles = new SparseArray<>(4);
            mFontCache.put(fontFamilyName, styles);
        }
        Typeface typeface = styles.get(style);
        if (typeface == null) {
            typeface = createTypeface(fontFamilyName, style, assetManager, basePath);
            styles.put(style, typeface);
        }
        return typeface;
    }

    public synchronized void setTypeface(String fontFamilyName, int style, Typeface typeface) {
        if (typeface == null) {
            return;
        }
        SparseArray<Typeface> styles = mFontCache.get(fontFamilyName);
        if (styles == null) {
            styles = new SparseArray<>(4);
            mFontCache.put(fontFamilyName, styles);
        }
        styles.put(style, typeface);
    }

    /** Forgets the cached typefaces of a family, e.g. after its font file was updated. */
    public synchronized void removeCache(String fontFamilyName) {
        mFontCache.remove(fontFamilyName);
    }

    private static Typeface createTypeface(String fontFamilyName, int style, AssetManager assetManager, String basePath) {
        String extension = EXTENSIONS[style & 3];
        for (String fileExtension : FILE_EXTENSIONS) {
            String fileName = FONTS_ASSET_PATH + fontFamilyName + extension + fileExtension;
            if (basePath != null) {
                File file = new File(basePath, fileName);
                if (file.exists()) {
                    try {
                        return Typeface.createFromFile(file);
                    } catch (RuntimeException e) {
                        // not a readable font file: try the next candidate
                    }
                }
            }
            if (assetManager != null) {
                try {
                    return Typeface.createFromAsset(assetManager, fileName);
                } catch (RuntimeException e) {
                    // no such asset: try the next candidate
                }
            }
        }
        return Typeface.create(fontFamilyName, style);
    }
}
