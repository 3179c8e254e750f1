/*
 * Serves three small calls from one annotated method, with the handler name choosing the branch.
 * The last branch handles every name other than comm.toast and comm.copy as a paste. The context,
 * data and clipboard manager are fetched up front for all branches.
 */
package com.lantalio.hy.plugin.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * Common page helpers: "comm.toast" shows data.message; "comm.copy" puts data.text on the
 * clipboard; "comm.paste" gives {text} from the clipboard.
 */
public class CommPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "comm.toast|comm.copy|comm.paste")
    public void receiveJsMsg(JSResponse response, String handlerName) {
        Context context = response.getContextParam().hyView.getContext();
        JSONObject data = response.getContextParam().data;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if ("comm.toast".equals(handlerName)) {
            String message = data == null ? null : data.getString("message");
            // Both a missing and an empty message are refused with 10003, so a toast never shows
            // blank text.
            if (TextUtils.isEmpty(message)) {
                response.error(10003, "message 不能为空", null);
                return;
            }
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            response.success(null);
        } else if ("comm.copy".equals(handlerName)) {
            String text = data == null ? null : data.getString("text");
            // An empty string is still copied. Only a missing text, or a missing clipboard
            // service, ends with 10003.
            if (text == null || clipboard == null) {
                response.error(10003, "text 不能为空", null);
                return;
            }
            clipboard.setPrimaryClip(ClipData.newPlainText("hy", text));
            response.success(null);
        } else {
            JSONObject result = new JSONObject();
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            // Only the first clip item is read, coerced to text so non-text items still give a
            // string. No clipboard, no clip or no items gives an empty string rather than an
            // error.
            result.put("text", clip == null || clip.getItemCount() == 0 ? "" : String.valueOf(clip.getItemAt(0).coerceToText(context)));
            response.success(result);
        }
    }
}
