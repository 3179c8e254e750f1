/*
 * Holds one push notification's title, body, deep link, color, icon, sound and extra data map.
 * Every field except jurl is final. getDeepLink fills jurl from the map's "jurl" entry when it is
 * null or empty, and caches whatever that lookup gives.
 */
package ctrip.android.pushsdkv2;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;

public class CtripPushMessage {

    private final String body;
    private final String color;
    private final Map<String, String> data;
    private String jurl;
    private final String title;
    private final String icon;
    private final String sound;
    public static ChangeQuickRedirect changeQuickRedirect;

    public CtripPushMessage(String title, String body, String jurl,String color,String icon,String sound, Map<String, String> data) {

        this.title = title;
        this.body = body;
        this.jurl = jurl;
        this.color = color;
        this.icon = icon;
        this.sound = sound;
        // The map is kept as passed, not copied, so later changes by the caller show through
        // getData and getDeepLink.
        this.data = data;
    }

    public String getBody() {
        return this.body;
    }

    public String getColor() {
        return this.color;
    }

    public Map<String, String> getData() {
        return this.data;
    }

    public String getDeepLink() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 25336, new Class[0]);
        if(proxyResult.isSupported){
            return (String)proxyResult.result;
        }
        // Example: jurl "" with data {"jurl":"x"} returns "x" and keeps it; if data lacks the key,
        // jurl becomes null and the next call repeats the lookup.
        if (this.jurl == null || this.jurl.length() == 0) {
            if (this.data != null) {
                this.jurl = this.data.get("jurl");
            }
        }
        return this.jurl;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getSound() {
        return this.sound;
    }

    public String getTitle() {
        return this.title;
    }


}
