/*
 * Single-image entry section, valid when link is non-null and img is neither null nor empty;
 * activityId is not checked.
 */
package com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo;

import android.text.TextUtils;

public class CCInfo extends BaseInfo{
    private static final long serialVersionUID = 1L;

    public UrlInfo link;
    public String activityId;
    public String img;

    @Override
    public boolean isValid() {
        return link != null && !TextUtils.isEmpty(img);
    }
}
