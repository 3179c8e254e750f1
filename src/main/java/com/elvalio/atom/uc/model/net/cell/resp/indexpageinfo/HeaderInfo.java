/*
 * Header section, valid when both image strings are non-null and both colour strings are
 * non-empty.
 */
package com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo;

import android.text.TextUtils;

public class HeaderInfo extends BaseInfo{
    private static final long serialVersionUID = 1L;

    public String backgroundImg;
    public String textImg;
    public String freshColor;
    public String textColor;

    @Override
    public boolean isValid() {
        // The images only need to be non-null, so an empty backgroundImg "" passes while an empty
        // freshColor "" fails.
        return backgroundImg!= null&&textImg!=null&&!TextUtils.isEmpty(freshColor)&&!TextUtils.isEmpty(textColor);
    }
}
