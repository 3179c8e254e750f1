/*
 * Starts a share action with any data object, JSON channel points, a source type, a share-to-all
 * flag and an app id.
 */
package ctrip.business.basecomponent.module;

import android.content.Context;

import org.json.JSONArray;

public interface IShareModule {

    void callShareAction(Context context, Object data, JSONArray channelPoints, String sourceType, boolean shareToAll, String appId);

}
