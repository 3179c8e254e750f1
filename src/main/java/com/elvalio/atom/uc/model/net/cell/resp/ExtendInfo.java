/*
 * Serializable group of service entries: a title plus a list that reuses the KingKongInfoItem
 * shape (product number, link, image, description, tips).
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.KingKongInfo;

import java.io.Serializable;
import java.util.List;

public class ExtendInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public List<KingKongInfo.KingKongInfoItem> infoList;
}
