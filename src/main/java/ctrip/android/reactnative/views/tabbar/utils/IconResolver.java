/*
 * Resolves an image source from JS into a drawable for the tab bar and hands it to a listener. A
 * uri without a scheme is looked up as an app resource and delivered right away on the calling
 * thread. A uri with a scheme is read on a new thread and delivered through a main-thread Handler.
 * Null is delivered when there is no uri, no matching resource, or any failure while reading.
 */
package ctrip.android.reactnative.views.tabbar.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;

import java.io.InputStream;
import java.net.URL;

/**
 * Turns an image source of the tab bar ({uri: ...} from JS) into a drawable: a network or file
 * uri is loaded off the main thread, any other uri is a drawable resource of the app. The listener
 * gets the drawable on the main thread, or null when there is no source or it can't be loaded.
 */
public class IconResolver {

    public interface IconResolverListener {
        void setDrawable(Drawable drawable);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void setIconSource(@Nullable ReadableMap source, final IconResolverListener listener, final Context context) {
        // With no listener, nothing is loaded.
        if (listener == null) {
            return;
        }
        final String uri = source != null && source.hasKey("uri") ? source.getString("uri") : null;
        // A missing map, missing key or empty uri gives null at once.
        if (uri == null || uri.length() == 0) {
            listener.setDrawable(null);
            return;
        }
        String scheme = Uri.parse(uri).getScheme();
        // A plain name such as "tab-home" has no scheme and is treated as a resource name.
        if (scheme == null) {
            listener.setDrawable(loadResource(context, uri));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = loadStream(context, uri);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.setDrawable(drawable);
                    }
                });
            }
        }, "crn-tab-icon").start();
    }

    private static Drawable loadResource(Context context, String name) {
        // Resource names are lower case with underscores, so "Tab-Home" is looked up as
        // "tab_home".
        String resName = name.toLowerCase().replace("-", "_");
        int id = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        if (id == 0) {
            // getIdentifier returns 0 when a name is not found, so the mipmap folder is tried
            // next.
            id = context.getResources().getIdentifier(resName, "mipmap", context.getPackageName());
        }
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }

    private static Drawable loadStream(Context context, String uri) {
        InputStream in = null;
        try {
            Uri parsed = Uri.parse(uri);
            String scheme = parsed.getScheme();
            // http and https are read with URL; other schemes, such as file or content, go through
            // the ContentResolver.
            if ("http".equals(scheme) || "https".equals(scheme)) {
                in = new URL(uri).openStream();
            } else {
                in = context.getContentResolver().openInputStream(parsed);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
        } catch (Exception e) {
            // Any failure, including a stream that does not decode, gives null and no error.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
