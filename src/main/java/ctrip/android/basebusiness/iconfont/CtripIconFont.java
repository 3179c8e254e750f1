/*
 * Loads icon-font Typefaces from raw resources and caches them by resource id. parseIconFont
 * rejects id 0 and passes the id to findTypeFace. On a cache miss, findTypeFace calls
 * fileStreamTypeface, which copies the raw resource to a temporary file in an app-private
 * directory, builds a Typeface from that file, deletes the file and returns the Typeface, or null
 * on failure. The shared object comes from instance(), while the cache map is static state that
 * each constructor call re-creates empty.
 */
package ctrip.android.basebusiness.iconfont;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.ArrayMap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * iconFont独立加载库
 */
public class CtripIconFont {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static CtripIconFont instance;
    /**
     * Keyed by raw resource id. Because the map is static, all instances share it, and any
     * constructor call replaces it with an empty map, dropping the fonts cached so far.
     */
    private static ArrayMap<Integer, Typeface> fontProviderArrayMap;

    public CtripIconFont() {
        fontProviderArrayMap = new ArrayMap<>();
    }

    /**
     * Returns the shared object and creates it on the first call. When the Robust PatchProxy
     * reports the call as supported, its result is returned and the body below is skipped, as in
     * every patched method here.
     */
    public static CtripIconFont instance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 6839, new Class[0]);
        if (result.isSupported) {
            return (CtripIconFont) result.result;
        }
        if (instance == null)
            instance = new CtripIconFont();
        return instance;
    }

    /**
     * Looks the font up by resource id; on a miss it loads the font and stores it, so later calls
     * with the same id return the same Typeface object. A null load result is stored too, and
     * because get then returns null again, the next call retries the load.
     */
    public Typeface findTypeFace(Context context, int family) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(family)}, this, changeQuickRedirect,
                false, 6841, new Class[]{Context.class, int.class});
        if (result.isSupported) {
            return (Typeface) result.result;
        }
        Typeface typeface = fontProviderArrayMap.get(family);
        if (typeface == null) {
            typeface = fileStreamTypeface(context, family);
            fontProviderArrayMap.put(family, typeface);
        }
        return typeface;
    }

    /**
     * Typeface.createFromFile takes a file path, so the raw resource stream is copied to disk
     * first. Returns null if the directory cannot be made or if an IOException occurs while
     * copying.
     */
    private Typeface fileStreamTypeface(Context context, int family) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(family)}, this, changeQuickRedirect,
                false, 6842, new Class[]{Context.class, int.class});
        if (result.isSupported) {
            return (Typeface) result.result;
        }
        //raw 目录下的字体文件路径
        InputStream inputStream = context.getResources().openRawResource(family);
        // Context.getDir returns a directory private to the app and creates it if needed; the
        // check below returns null if it still does not exist.
        File dir = context.getDir("ctrip_icon_tmp", Context.MODE_PRIVATE);
        String target = dir.getPath();
        File outDir = new File(target);
        if (!(outDir.exists() || outDir.mkdirs())) {
            return null;
        }

        //缓存路径
        String tempPath = target + "/" + "icon_font_tmp_" + family + ".raw";
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            byte[] b = new byte[2048];
            int n = 0;
            fileOutputStream = new FileOutputStream(tempPath);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // Copies in chunks of up to 2048 bytes; read returns -1 at end of stream, which ends
            // the loop.
            while ((n = inputStream.read(b)) > 0) {
                bufferedOutputStream.write(b, 0, n);
            }
            // Flushing puts every buffered byte on disk before createFromFile reads the path.
            bufferedOutputStream.flush();
            Typeface typeface = Typeface.createFromFile(tempPath);
            // Deletes the temporary file once the Typeface is built and ignores the result of the
            // delete.
            if (new File(tempPath).delete() == false)
                ;
            //强制删除缓存
            return typeface;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Public entry point. Id 0 is rejected with IllegalArgumentException because Android never
     * assigns resource id 0, and getIdentifier returns 0 when no resource matches the name.
     */
    public Typeface parseIconFont(Context context, int res) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, new Integer(res)}, this, changeQuickRedirect,
                false, 6840, new Class[]{Context.class, int.class});
        if (result.isSupported) {
            return (Typeface) result.result;
        }
        if (res == 0) {
            throw new IllegalArgumentException("res is null");
        }
        Typeface typeface = findTypeFace(context, res);
        return typeface;
    }
}
