// Stand-in for Tencent Matrix (com.tencent.matrix, 2.x API as forked); called members only.
package com.tencent.matrix;

import android.app.Application;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.plugin.PluginListener;

import java.util.HashSet;
import java.util.Set;

public class Matrix {

    private static volatile Matrix sInstance;

    private final Application application;
    private final Set<Plugin> plugins;
    private final PluginListener pluginListener;

    /**
     * Only stores its arguments; the real constructor also initialises each plugin with the
     * application and listener.
     */
    private Matrix(Application application, PluginListener listener, Set<Plugin> plugins) {
        this.application = application;
        this.pluginListener = listener;
        this.plugins = plugins;
    }

    public static Matrix init(Matrix matrix) {
        if (matrix == null) {
            throw new RuntimeException("Matrix init, Matrix should not be null.");
        }
        synchronized (Matrix.class) {
            if (sInstance == null) {
                sInstance = matrix;
            }
        }
        return sInstance;
    }

    public static boolean isInstalled() {
        return sInstance != null;
    }

    public static Matrix with() {
        if (sInstance == null) {
            throw new RuntimeException("you must init Matrix sdk first");
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public <T extends Plugin> T getPluginByClass(Class<T> pluginClass) {
        for (Plugin plugin : plugins) {
            if (pluginClass.isInstance(plugin)) {
                return (T) plugin;
            }
        }
        return null;
    }

    public Application getApplication() {
        return application;
    }

    public static class Builder {
        private final Application application;
        private PluginListener pluginListener;
        private final Set<Plugin> plugins = new HashSet<>();

        public Builder(Application application) {
            if (application == null) {
                throw new RuntimeException("matrix init, application is null");
            }
            this.application = application;
        }

        public Builder plugin(Plugin plugin) {
            plugins.add(plugin);
            return this;
        }

        public Builder pluginListener(PluginListener listener) {
            this.pluginListener = listener;
            return this;
        }

        /**
         * A listener that was never set stays null here; the real build supplies a
         * DefaultPluginListener.
         */
        public Matrix build() {
            return new Matrix(application, pluginListener, plugins);
        }
    }
}
