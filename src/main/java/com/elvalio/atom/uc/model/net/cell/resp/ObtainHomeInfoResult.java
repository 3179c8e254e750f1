/*
 * Response model for the home page. Data carries a version string and one object per home page
 * section: header, banner, kingKong, main, scroll, floor, remaining bills, floating, CC and
 * operating. Each section type extends BaseInfo and supplies its own isValid rule, so each section
 * can be tested and skipped on its own without affecting the others.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.BannerInfo;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.CCInfo;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.FloatingInfo;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.FloorInfo;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.HeaderInfo;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.KingKongInfo;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.MainInfo;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.OperatingInfo;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.RemainBillsInfo;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.ScrollInfo;
import com.lantalio.patch.model.response.BaseResult;

/**
 * 获取首页信息
 */

public class ObtainHomeInfoResult extends UCBaseResult{
    private static final long serialVersionUID = 1L;

    public ObtainHomeInfoData data;

    public static class ObtainHomeInfoData implements BaseResult.BaseData{
        private static final long serialVersionUID = 1L;

        /**
         * Kept as a plain string; nothing here parses or compares it.
         */
        public String version;

        public HeaderInfo headerInfo;

        public BannerInfo bannerInfo;

        public KingKongInfo kingKongInfo;

        public MainInfo mainInfo;

        public ScrollInfo scrollInfo;

        public FloorInfo floorInfo;

        public RemainBillsInfo remainBillsInfo;

        /**
         * The field name floatInfo differs from its type name FloatingInfo, and renaming it
         * changes the name that serialization or reflection sees.
         */
        public FloatingInfo floatInfo;

        public CCInfo ccInfo;

        public OperatingInfo operatingInfo;
    }

}
