/*
 * The channel list request's title, content and link go into a ShareInfo. The picture comes from
 * the bundle when the caller put one there, otherwise from imageUrl. Both then go to ShareHelper
 * along with the hybrid id.
 */
package com.lantalio.atom.share.comm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.lantalio.atom.share.ShareConstent;
import com.lantalio.atom.share.ShareLogUtils;
import com.lantalio.atom.share.comm.model.ShareInfo;
import com.lantalio.atom.share.comm.model.ShareListInfo;

/**
 * Opens the channel list page for a "shareList" request: the list info becomes a ShareInfo and
 * goes through ShareHelper.startActivity, with the picture the caller put in the bundle.
 */
public class ShareListHelper {

    /**
     * The bundle may be null. In that case the hybrid id is null and no bundled picture is looked
     * for, but the share still starts.
     */
    public static void startActivity(Activity activity, ShareListInfo shareListInfo, Bundle bundle) {
        // The hybrid id is read before the null check so that the failure log below can be tied to
        // the requesting page.
        String hybridId = bundle == null ? null : bundle.getString(ShareHelper.KEY_HYBRID_ID);
        if (shareListInfo == null) {
            ShareLogUtils.shareCallbackLog(hybridId, "shareListInfo is null", ShareConstent.SHARE_CALLBACK_STATUS_FAIL, "");
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.title = shareListInfo.title;
        shareInfo.content = shareListInfo.content;
        shareInfo.shareUrl = shareListInfo.shareUrl;
        Bitmap bitmap = null;
        // The bundled bitmap wins as soon as the key is present, even if its value is null.
        // imageUrl is then not tried.
        if (bundle != null && bundle.containsKey(ShareConstent.BUNDLE_KEY_SHAREBMP)) {
            bitmap = bundle.getParcelable(ShareConstent.BUNDLE_KEY_SHAREBMP);
        } else if (shareListInfo.imageUrl != null) {
            // When neither the bundle key nor imageUrl is set, bitmap stays null and ShareHelper
            // starts without a picture.
            bitmap = ShareHelper.getShareBitmap(shareListInfo.imageUrl, false, true, hybridId);
        }
        ShareHelper.startActivity(activity, shareInfo, hybridId, bitmap);
    }
}
