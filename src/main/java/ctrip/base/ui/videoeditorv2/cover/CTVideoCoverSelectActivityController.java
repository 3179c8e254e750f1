/*
 * Closes a cover-selection page by sending an empty JSON message named with that page's identity,
 * which the page listens for and answers by finishing.
 */
package ctrip.base.ui.videoeditorv2.cover;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;

import org.json.JSONObject;

public class CTVideoCoverSelectActivityController {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * sendMessage 通过 json格式限制了 只能传json数据。
     * 所以发生消息最好有唯一的ID，在接受消息的地方，过滤是否是该消息。
     */
    public static void closePageByPageIdentity(String pageIdentity) {
        if (PatchProxy.proxy(new Object[]{pageIdentity}, null, changeQuickRedirect, true, 35327, new Class[]{String.class}).isSupported) {
            return;
        }
        // The payload stays empty because the receiving page checks only the message name.
        JSONObject map = new JSONObject();
        CtripEventCenter.getInstance().sendMessage(pageIdentity, map);
    }
}
