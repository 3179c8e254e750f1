/*
 * Opens the system phone-number picker and answers the page later, once the activity result comes
 * back. Before starting the picker it adds a page-status listener to the web view. That listener
 * filters on the request code, removes itself, and passes the returned row URI to answer, which
 * reads name and number in one query.
 */
package com.lantalio.hy.plugin.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.context.AbstractHyPageStatus;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.plugin.HyPlugin;
import com.lantalio.hy.plugin.JSResponse;
import com.lantalio.hy.plugin.PluginAnnotation;

/**
 * "contact.pick": lets the user pick a phone number from the contacts and answers {name, phone};
 * error 20501 when the user cancels.
 */
public class ContactPlugin implements HyPlugin {
    /**
     * Matched in onActivityResult so results meant for other requests are ignored.
     */
    private static final int REQUEST_CODE = 0x4307;

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {
    }

    @Override
    @PluginAnnotation(name = "contact.pick")
    public void receiveJsMsg(final JSResponse response, String handlerName) {
        final IHyWebView hyView = response.getContextParam().hyView;
        Context context = hyView.getContext();
        // startActivityForResult needs an Activity, so any other context is refused before a
        // listener is added.
        if (!(context instanceof Activity)) {
            response.error(-1, "页面不在 Activity 中", null);
            return;
        }
        // Holds the response so the reply can be sent from the later activity result.
        hyView.addHyPageStatus(new AbstractHyPageStatus() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != REQUEST_CODE) {
                    return;
                }
                // Removed on the first matching result, whatever its outcome, so each pick is
                // answered once.
                hyView.removePageStatus(this);
                // A cancelled pick comes back without RESULT_OK or without a data URI; both cases
                // are reported as 20501.
                if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
                    response.error(20501, "用户取消！", null);
                    return;
                }
                answer(hyView.getContext(), data.getData(), response);
            }
        });
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    }

    private static void answer(Context context, Uri uri, JSResponse response) {
        // The projection order fixes the indexes read below: 0 is the display name and 1 the
        // number.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // Try-with-resources closes the cursor on every path. A null cursor or an empty result is
        // answered as -1.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                response.error(-1, "读取联系人失败", null);
                return;
            }
            JSONObject result = new JSONObject();
            result.put("name", cursor.getString(0));
            result.put("phone", cursor.getString(1));
            response.success(result);
        } catch (Exception e) {
            response.error(-1, "读取联系人失败：" + e.getMessage(), null);
        }
    }
}
