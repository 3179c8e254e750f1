package com.lantalio.spider.core.action;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.base.router.SchemeDispatcher;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Click listener of a service entry: logs the click under the entry's log key (with its params)
 * and opens the entry's url with the params added as query parameters.
 */
public class ActionClickListener implements View.OnClickListener {

    private final Params params;

    public ActionClickListener(Params params) {
        this.params = params;
    }

    @Override
    public void onClick(View v) {
        if (params == null) {
            return;
        }
        if (!TextUtils.isEmpty(params.logKey)) {
            LogEngine.getInstance().log(params.logKey, params.params);
        }
        if (TextUtils.isEmpty(params.url)) {
            return;
        }
        Uri.Builder builder = Uri.parse(params.url).buildUpon();
        for (Map.Entry<String, String> entry : params.params.entrySet()) {
            if (entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        SchemeDispatcher.sendScheme(v.getContext(), builder.build().toString());
    }

    /** What an entry opens and logs. */
    public static class Params {
        public String url;
        public String logKey;
        final Map<String, String> params = new LinkedHashMap<>();

        public Params addParam(String key, String value) {
            if (key != null) {
                params.put(key, value);
            }
            return this;
        }
    }
}
