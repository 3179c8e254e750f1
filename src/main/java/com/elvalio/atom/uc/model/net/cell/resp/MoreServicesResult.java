/*
 * Response model for fetching all services. Data splits the entries into a static part and a
 * dynamic part, and each part is a list of ExtendInfo groups made of a title plus entries.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 获取全部服务
 */

public class MoreServicesResult extends UCBaseResult{
    private static final long serialVersionUID = 1L;

    public MoreServiceData data;

    public static class MoreServiceData implements BaseResult.BaseData{
        private static final long serialVersionUID = 1L;

        public StaticData staticData;
        public DynamicData dynamicData;
    }

    public static class StaticData implements Serializable{
        private static final long serialVersionUID = 1L;

        public List<ExtendInfo> dataList;
    }

    /**
     * Same shape as StaticData, but the two are distinct types, so one cannot be assigned where
     * the other is expected.
     */
    public static class DynamicData implements Serializable{
        private static final long serialVersionUID = 1L;

        public List<ExtendInfo> dataList;
    }
}
