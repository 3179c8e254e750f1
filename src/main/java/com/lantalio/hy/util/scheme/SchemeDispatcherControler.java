/*
 * Holds the host app's scheme dispatcher and standalone scheme as shared singleton state.
 * getHySchemeDispatcher never returns null: while no dispatcher is set it gives the default that
 * opens the url as a VIEW intent. getHyStandaloneScheme returns null until one is set.
 */
package com.lantalio.hy.util.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Holds the host app's scheme dispatcher (set by HyInit). Until one is set, schemes are opened as
 * a plain VIEW intent.
 */
public class SchemeDispatcherControler {
    private static final SchemeDispatcherControler INSTANCE = new SchemeDispatcherControler();
    private static final IHySchemeDispatcher DEFAULT_DISPATCHER = new IHySchemeDispatcher() {
        @Override
        public void sendScheme(Context context, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a non-Activity context, such as the application, needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // When no app handles the url, startActivity throws ActivityNotFoundException to the
            // caller.
            context.startActivity(intent);
        }
    };

    private IHySchemeDispatcher hySchemeDispatcher;
    private IHyStandaloneScheme hyStandaloneScheme;

    public static SchemeDispatcherControler getInstance() {
        return INSTANCE;
    }

    public IHySchemeDispatcher getHySchemeDispatcher() {
        return hySchemeDispatcher != null ? hySchemeDispatcher : DEFAULT_DISPATCHER;
    }

    /**
     * Setting null brings back the default VIEW-intent dispatcher.
     */
    public void setHySchemeDispatcher(IHySchemeDispatcher hySchemeDispatcher) {
        this.hySchemeDispatcher = hySchemeDispatcher;
    }

    public IHyStandaloneScheme getHyStandaloneScheme() {
        return hyStandaloneScheme;
    }

    public void setHyStandaloneScheme(IHyStandaloneScheme hyStandaloneScheme) {
        this.hyStandaloneScheme = hyStandaloneScheme;
    }
}
