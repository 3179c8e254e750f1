/*
 * Bus entry point for the dev tools module. Two data job keys are handled: one shows a toast
 * saying the WebDAV server is offline and suggesting TripDevTools, the other opens
 * DevToolsActivity. Any other key, and every URL job, does nothing.
 */
package ctrip.android.devtools;

import android.content.Context;
import android.content.Intent;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.BusObject;
import ctrip.android.devtools.activity.DevToolsActivity;

public class DevToolsBusObject extends BusObject {
    public DevToolsBusObject(String packKey) {
        super(packKey);
    }

    @Override
    public void doAsyncDataJob(Context context, String jobKey, AsyncCallResultListener listener, Object... params) {
        if ("devtools/startupserver".equals(jobKey)) {
            CommonUtil.showToast("WebDAV已下线，推荐使用TripDevTools");
        } else if ("devtools/enterDevToolsHome".equals(jobKey)) {
            context.startActivity(new Intent(context, DevToolsActivity.class));
        }
    }

    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {

    }

    @Override
    public Object doDataJob(Context context, String jobKey, Object... params) {
        if ("devtools/startupserver".equals(jobKey)) {
            CommonUtil.showToast("WebDAV已下线，推荐使用TripDevTools");
        } else if ("devtools/enterDevToolsHome".equals(jobKey)) {
            context.startActivity(new Intent(context, DevToolsActivity.class));
        }
        // Always null, for handled and unhandled keys alike.
        return null;
    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }
}
