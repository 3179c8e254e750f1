/*
 * Gives JavaScript the drawable resource name and size of built-in icons, keyed by an icon type
 * string, through the module registered as "NativeResource". The constructor fills the type table
 * once. getConstantsV2 reads the "type" entry of its argument, looks that type up in the table and
 * converts the stored map with Arguments.makeNativeMap. Nothing writes to the table after
 * construction, so each lookup only reads it.
 */
package ctrip.android.reactnative.modules;

import com.facebook.fbreact.specs.NativeResourceSpec;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理资源相关插件模块 - 按类型返回内置图片的信息
 */

@ReactModule(name = NativeResourceModule.NAME)
public class NativeResourceModule extends NativeResourceSpec {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Maps an icon type to a map with the keys uri, width and height. Twenty types are registered;
     * every one is 33 by 33 except icon_center_button, which is 10 by 10.
     */
    private final Map<String, Map<String, Object>> mImages = new HashMap<>();
    /**
     * Every entry in mImages uses these key names, and so does the map JavaScript receives.
     */
    private static final String URI = "uri";
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";

    public static final String NAME = "NativeResource";

    public NativeResourceModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // 内置图片：类型 -> 资源名、宽、高
        {
            // Each type gets its own new HashMap because mImages stores the reference. Reusing a
            // single map across the blocks would leave every type showing the values written last.
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_btn_back_arrow");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_back", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_icon_home");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_home", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_icon_home_text");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_home_text", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_icon_phone");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_phone", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_icon_phone_text");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_phone_text", image);
        }
        {
            // The names cross over: icon_favorite resolves to the unfavorite drawable, while
            // icon_favorited further down resolves to the favorite drawable.
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_icon_hybrid_unfavorite");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_favorite", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_icon_hybrid_unfavorite_text");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_favorite_text", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_icon_hybrid_favorite");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_favorited", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_icon_hybrid_favorite_text");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_favorited_text", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_icon_hybrid_share");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_share", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_icon_hybrid_share_text");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_share_text", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_iconzoomnormal");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_search", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_iconzoomnormal_text");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_search_text", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_iconmorenormal");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_more", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_iconmorenormal_text");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_more_text", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_icon_customer_service");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_customer_service", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_icon_customer_service_text");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_customer_service_text", image);
        }
        {
            // icon_location and icon_location_text share the change_salecity drawable. Every other
            // _text type has its own resource with a _text suffix.
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "change_salecity");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_location", image);
        }
        {
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "change_salecity");
            image.put(WIDTH, 33);
            image.put(HEIGHT, 33);
            mImages.put("icon_location_text", image);
        }
        {
            // This is the only entry smaller than 33 by 33.
            Map<String, Object> image = new HashMap<>();
            image.put(URI, "common_icon_arrowx3");
            image.put(WIDTH, 10);
            image.put(HEIGHT, 10);
            mImages.put("icon_center_button", image);
        }
    }

    @Override
    public WritableMap getConstantsV2(ReadableMap readableMap) {
        // When the proxy reports isSupported, its result is returned and the table is never
        // consulted.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{readableMap}, this, changeQuickRedirect, false, 26081, new Class[]{ReadableMap.class});
        if (proxyResult.isSupported) {
            return (WritableMap) proxyResult.result;
        }
        // The type must match a key exactly. For example, {type: "icon_share"} yields {uri:
        // "common_icon_hybrid_share", width: 33, height: 33}. For an unregistered type,
        // mImages.get returns null, and that null is passed straight to makeNativeMap.
        String type = readableMap.getString("type");
        return Arguments.makeNativeMap(mImages.get(type));
    }

    @Override
    public String getName() {

        return NAME;
    }

}
