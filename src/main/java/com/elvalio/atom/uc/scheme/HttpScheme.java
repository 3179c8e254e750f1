/*
 * Handles app links by recording the full link with the scene-restore and jump-page managers, then
 * returns false.
 */
package com.elvalio.atom.uc.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elvalio.atom.uc.manager.JumpUrlManager;
import com.elvalio.atom.uc.manager.restore.SceneRestoreManager;

import java.util.Map;

public class HttpScheme extends Scheme {

    HttpScheme(Context context, Intent intent, Bundle savedInstanceState) {
        super(context, intent, savedInstanceState);
    }


    /**
     * Applink
     *
     * @param data
     * @param bizType
     * @param scheme
     * @return
     */
    @Override
    public boolean dealAppLinks(Uri data, String bizType, Map<String, String> scheme) {
        SceneRestoreManager.getInstance().checkRequest(data.toString());

        // Both managers get the same full link string; returning false means go reports the link
        // as not consumed.
        JumpUrlManager.getInstance().setJumpPage(data.toString());
        return false;
    }
}
