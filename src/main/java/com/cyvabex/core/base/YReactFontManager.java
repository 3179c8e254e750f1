/*
 * Caches typefaces per font family in a process-wide singleton and resolves misses through a
 * pluggable Executor. getTypeFace checks the cache, then asks the executor. When neither yields a
 * typeface, it records the requesting shadow node as pending for that family and returns null. A
 * later cacheFont call stores the typeface and flushes that family's pending nodes on the UI
 * thread. Each still-attached node is marked updated, and a view update pass is posted once per
 * distinct native-modules queue and UIImplementation.
 */
package com.cyvabex.core.base;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import androidx.collection.ArrayMap;
import androidx.core.util.Pair;
import android.util.SparseArray;

import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.UIImplementation;
import com.facebook.react.uimanager.UIManagerModule;
import com.cyvabex.core.log.Timber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YReactFontManager {
    /**
     * The holder class gives lazy, thread-safe creation of the singleton through class
     * initialization.
     */
    private static class YReactFontManagerHolder {
        static final YReactFontManager INSTANCE = new YReactFontManager();
    }

    /**
     * want key whose typeface is the fallback for every want that has no entry of its own.
     */
    public static final int ALL_WANT = Integer.MAX_VALUE;

    private Map<String, Font> mCacheFonts;
    private Executor mExecutor;
    /**
     * Maps a family name to weak references of shadow nodes waiting for that family; guarded by
     * synchronizing on the map itself.
     */
    private final Map<String, List<WeakReference<ReactShadowNode>>> mPendingIconFonts = new ArrayMap<>(0);

    private YReactFontManager() {
    }

    public static YReactFontManager getInstance() {
        return YReactFontManagerHolder.INSTANCE;
    }

    public void setExecutor(Executor executor) {
        mExecutor = executor;
    }

    public Typeface getTypeFace(WeakReference<ReactShadowNode> shadowNodeWeakReference, final String familyName, int want, AssetManager assetManager) {
        ensureCacheMapNotNull();
        Font cacheFont = mCacheFonts.get(familyName);
        // Font.get falls back to the ALL_WANT entry, so a family cached once under ALL_WANT
        // satisfies any want.
        Typeface result = null == cacheFont ? null : cacheFont.get(want);
        if (null != result) {
            Timber.tag("YRN").d("从字体缓存池中找到family为%s, want为%s的字体", familyName, want);
            return result;
        }
        if (null != mExecutor) {
            result = mExecutor.getTypeFace(familyName, want, assetManager);
        }
        if (null == result) {
            // The miss itself is not cached, so a later call for the same family and want asks the
            // executor again.
            addToPendingIconFonts(shadowNodeWeakReference, familyName);
            return null;
        } else {
            // Caching here also runs the pending flush, so nodes that missed this family earlier
            // get redrawn.
            cacheFont(familyName, want, result);
            return result;
        }
    }

    private void addToPendingIconFonts(WeakReference<ReactShadowNode> shadowNodeWeakReference, String familyName) {
        // A reference that is null or already cleared is not recorded.
        if (null == shadowNodeWeakReference || null == shadowNodeWeakReference.get()) {
            return;
        }
        synchronized (mPendingIconFonts) {
            List<WeakReference<ReactShadowNode>> pendingIconFont;
            if (!mPendingIconFonts.containsKey(familyName)) {
                pendingIconFont = new ArrayList<>(5);
                mPendingIconFonts.put(familyName, pendingIconFont);
            } else {
                pendingIconFont = mPendingIconFonts.get(familyName);
            }
            // contains compares WeakReference objects by identity, so only the same reference
            // instance is skipped; two references to one node are both kept.
            if (null != pendingIconFont && !pendingIconFont.contains(shadowNodeWeakReference)) {
                pendingIconFont.add(shadowNodeWeakReference);
            }
        }
    }

    private void flushPendingIconFontIfNeed(String familyName) {
        synchronized (mPendingIconFonts) {
            if (!mPendingIconFonts.containsKey(familyName)) {
                return;
            }
            // Pair equality compares both members, so many nodes from one React instance produce a
            // single dispatch.
            Set<Pair<MessageQueueThread, UIImplementation>> dispatchTasks = new HashSet<>(1);
            for (WeakReference<ReactShadowNode> pendingIconFont : mPendingIconFonts.get(familyName)) {
                // Only nodes still alive with a context and a parent are marked; the rest are
                // dropped along with the list below.
                if (null != pendingIconFont.get() && null != pendingIconFont.get().getThemedContext() && null != pendingIconFont.get().getParent()) {
                    pendingIconFont.get().markUpdated();
                    dispatchTasks.add(new Pair<>(pendingIconFont.get().getThemedContext().getCatalystInstance().getReactQueueConfiguration().getNativeModulesQueueThread(), pendingIconFont.get().getThemedContext().getNativeModule(UIManagerModule.class).getUIImplementation()));
                }
            }
            // The whole entry is removed whether or not its nodes were live, so each waiting node
            // is flushed at most once.
            mPendingIconFonts.remove(familyName).clear();
            dispatchViewUpdatesSafely(dispatchTasks);
        }
    }

    private void dispatchViewUpdatesSafely(Set<Pair<MessageQueueThread, UIImplementation>> dispatchTasks) {
        for (Pair<MessageQueueThread, UIImplementation> pair : dispatchTasks) {
            final UIImplementation uiImpl = pair.second;
            pair.first.runOnQueue(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the native-modules queue with -1 as the batch id; any exception
                        // from the update pass is swallowed.
                        uiImpl.dispatchViewUpdates(-1);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    private void ensureCacheMapNotNull() {
        if (null == mCacheFonts) {
            // Created lazily on first use; synchronizedMap makes each single get, put or
            // containsKey call thread-safe.
            mCacheFonts = Collections.synchronizedMap(new ArrayMap<String, Font>(5));
        }
    }

    public void cacheFont(final String familyName, int want, Typeface result) {
        ensureCacheMapNotNull();
        Font font;
        if (!mCacheFonts.containsKey(familyName)) {
            font = new Font();
            mCacheFonts.put(familyName, font);
        } else {
            font = mCacheFonts.get(familyName);
        }
        font.set(want, result);
        // The flush always runs on the UI thread: directly when already there, otherwise posted to
        // it.
        if (UiThreadUtil.isOnUiThread()) {
            flushPendingIconFontIfNeed(familyName);
        } else {
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flushPendingIconFontIfNeed(familyName);
                }
            });
        }
    }

    public interface Executor {
        Typeface getTypeFace(String familyName, int want, AssetManager assetManager);
    }

    private static class Font {
        private SparseArray<Typeface> fonts;

        Font() {
            this.fonts = new SparseArray<>(1);
        }

        Typeface get(int want) {
            // Example: after set(ALL_WANT, a) and set(700, b), get(700) returns b and get(400)
            // returns a; with neither key set the result is null.
            return this.fonts.get(want, this.fonts.get(ALL_WANT, null));
        }

        void set(int want, Typeface typeface) {
            this.fonts.put(want, typeface);
        }
    }

    /**
     * True only when fontFamilies is non-empty and every name has a cache entry; a null or empty
     * list, or a cache never created, gives false.
     */
    public boolean containsFontFamily(List<String> fontFamilies) {
        if (null != mCacheFonts && null != fontFamilies && 0 != fontFamilies.size()) {
            for (String fontFamily : fontFamilies) {
                if (!mCacheFonts.containsKey(fontFamily)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

}
