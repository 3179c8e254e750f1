/*
 * Section holding a list of entries, each with a product number, link, image, description and tips
 * text. It is valid only when ArrayUtils.isEmpty reports the list as not empty, and ExtendInfo
 * reuses the item type.
 */
package com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo;

import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.List;

public class KingKongInfo extends BaseInfo {
    private static final long serialVersionUID = 1L;
    public List<KingKongInfoItem> infoList;

    /**
     * Stores the given list reference as is, so later changes to that list show up in this object.
     */
    public KingKongInfo(List<KingKongInfoItem> infoList) {
        this.infoList = infoList;
    }

    /**
     * This constructor and the item's no-argument constructor leave every field null, for code
     * that fills the public fields afterwards.
     */
    public KingKongInfo() {
    }

    @Override
    public boolean isValid() {
        return !ArrayUtils.isEmpty(infoList);
    }

    public static class KingKongInfoItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String productNo;
        public UrlInfo link;
        public String img;
        public String desc;
        public String tips;

        public KingKongInfoItem(String productNo, UrlInfo link, String img, String desc, String tips) {
            this.productNo = productNo;
            this.link = link;
            this.img = img;
            this.desc = desc;
            this.tips = tips;
        }

        public KingKongInfoItem() {
        }
    }
}
