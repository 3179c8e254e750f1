/*
 * Home page banner section: a list of items, each with an id, an image and a UrlInfo link. It is
 * valid only when ArrayUtils.isEmpty reports the list as not empty.
 */
package com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo;

import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.List;

public class BannerInfo extends BaseInfo{
    private static final long serialVersionUID = 1L;

    public List<BannerItem> bannerList;

    @Override
    public boolean isValid() {
        return !ArrayUtils.isEmpty(bannerList);
    }

    /**
     * Items themselves are never checked, so an item with a null img or link still lets the
     * section pass.
     */
    public static class BannerItem implements Serializable{
        private static final long serialVersionUID = 1L;

        public String bannerNo;
        public UrlInfo link;
        public String img;
    }
}
