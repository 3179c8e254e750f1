/*
 * Sends an empty JSON payload through the shared CtripEventCenter, with the caller's string as the
 * message name, so receivers registered under that name get notified; a hot patch can replace the
 * body.
 */
package ctrip.base.ui.imageeditor.multipleedit;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;

import org.json.JSONObject;

public class CTMultipleImagesEditActivityController {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void closePageByPageIdentity(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 33102, new Class[]{String.class}).isSupported) {
            return;
        }
        // The payload carries no fields, so a receiver can only react to the message name itself.
        JSONObject jsonObject = new JSONObject();
        CtripEventCenter.getInstance().sendMessage(str, jsonObject);
    }
}
