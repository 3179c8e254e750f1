package com.lantalio.hy.plugin.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * "scheme.result": a page opened for a result hands its result back: the host activity finishes
 * with RESULT_OK and data (JSON) in the "hydata" extra, which the opener reads.
 */
public class SchemeResult implements HyPlugin {
    public static final String EXTRA_DATA = "hydata";

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "scheme.result")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        Context context = response.getContextParam().hyView.getContext();
        if (!(context instanceof Activity)) {
            response.error(-1, "页面不在 Activity 中", null);
            return;
        }
        Activity activity = (Activity) context;
        Intent data = new Intent();
        if (response.getContextParam().data != null) {
            data.putExtra(EXTRA_DATA, response.getContextParam().data.toJSONString());
        }
        response.success(null);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
