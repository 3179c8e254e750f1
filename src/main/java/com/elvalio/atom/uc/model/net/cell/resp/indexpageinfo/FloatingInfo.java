/*
 * Floating entry section with the same validity rule as CCInfo: a non-null link and a non-empty
 * img, with busiTypeId unchecked.
 */
package com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo;

import android.text.TextUtils;

public class FloatingInfo extends BaseInfo {
    private static final long serialVersionUID = 1L;

    public UrlInfo link;
    public String img;
    public String busiTypeId;

    @Override
    public boolean isValid() {
        return link != null && !TextUtils.isEmpty(img);
    }
}
