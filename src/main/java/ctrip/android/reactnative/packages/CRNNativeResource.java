/*
 * Publishes a fixed table of named images to JavaScript as module constants under the name
 * NativeResource. getConstants builds a map with a single "images" entry, which maps each icon key
 * to its own small map holding a uri string, a width and a height. Nothing is read from the device
 * or cached here, and the table is the same on every call unless a replacement registered on
 * changeQuickRedirect supplies the whole result.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class CRNNativeResource extends ReactContextBaseJavaModule {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Key names shared by every image entry, so all twenty entries have the same shape: uri,
     * width, height.
     */
    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String URI = "uri";

    public CRNNativeResource(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NativeResource";
    }

    @Override
    public Map<String, Object> getConstants() {

        // With an empty argument list and no parameter types, a supported replacement returns the
        // complete constants map and none of the entries below are built.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 26150, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map<String, Object>) proxyResult.result;
        }

        final Map<String, Object> constants = new HashMap<>();

        // Declared with its nested type and put into constants before it is filled; the entries
        // added afterwards show up in the result because the outer map holds this same map object.
        final Map<String, Map<String, Object>> images = new HashMap<>();
        constants.put("images", images);

        {
            // Each block uses a fresh map in its own scope; reusing one map would make every key
            // point at the same entry, so all would end up with the last uri written.
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_btn_back_arrow");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_back", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_icon_home");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_home", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_icon_home_text");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_home_text", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_icon_phone");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_phone", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_icon_phone_text");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_phone_text", img);
        }

        {
            // The key icon_favorite points at the unfavorite resource, and icon_favorited, further
            // down, at the favorite one; keep this pairing when adding or renaming entries.
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_icon_hybrid_unfavorite");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_favorite", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_icon_hybrid_unfavorite_text");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_favorite_text", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_icon_hybrid_favorite");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_favorited", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_icon_hybrid_favorite_text");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_favorited_text", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_icon_hybrid_share");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_share", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_icon_hybrid_share_text");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_share_text", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_iconzoomnormal");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_search", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_iconzoomnormal_text");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_search_text", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_iconmorenormal");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_more", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_iconmorenormal_text");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_more_text", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_icon_customer_service");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_customer_service", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "common_icon_customer_service_text");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_customer_service_text", img);
        }

        {
            // Both location keys use the same uri, change_salecity, so the plain and _text
            // variants resolve to one image, unlike the other pairs.
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "change_salecity");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_location", img);
        }

        {
            final Map<String, Object> img = new HashMap<>();
            img.put(URI, "change_salecity");
            img.put(WIDTH, 33);
            img.put(HEIGHT, 33);
            images.put("icon_location_text", img);
        }

        {
            // The only entry that is 10 by 10; all the others are 33 by 33.
            final Map<String, Object> img = new HashMap<>();

            img.put(URI, "common_icon_arrowx3");
            img.put(WIDTH, 10);
            img.put(HEIGHT, 10);
            images.put("icon_center_button", img);
        }

        // Holds exactly one key, images, containing the twenty entries above; a key put twice
        // would keep only the later entry.
        return constants;
    }
}
